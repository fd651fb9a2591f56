/*
 * Exercises micro water and lava cells placed in the block above a dirt soil block: scooping and
 * pouring with marked buckets, the stone, cobblestone and obsidian mixes, spreading, falling and
 * draining over ticks, and the effects on a small player standing in the liquid. Each test builds
 * a fresh game from MicroPlantsTest helpers, so no state carries between tests.
 */
package net.lanrazo;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class MicroFluidsTest {
    /**
     * UP is the host block above the soil, where poured liquid cells land at y 0.
     */
    static final BlockPos SOIL = MicroPlantsTest.SOIL, UP = SOIL.above();

    static ItemStack bucket(Item item) {
        // Only marked stacks count as micro buckets; the plain bucket items are not used here.
        return MicroItems.mark(new ItemStack(item));
    }

    /** Uses the held bucket on the top face of a soil cell. */
    static InteractionResult pour(StandIn g, ItemStack bucket, int x, int z) {
        // The hit lands on the soil's top face at cell column x,z, so the liquid fills cell x,0,z
        // of UP.
        return MicroPlantsTest.use(g, bucket, MicroPlantsTest.top(SOIL, x, z), Direction.UP);
    }

    static BlockState cell(StandIn g, int x, int y, int z) {
        return MicroPlantsTest.cell(g, UP, x, y, z);
    }

    @Test
    void bucketsScoopPourAndMix() {
        var g = MicroPlantsTest.game();
        g.level.setBlockAndUpdate(SOIL, Blocks.DIRT.defaultBlockState());
        // Pouring a marked water bucket leaves a marked empty bucket in hand, still micro.
        assertEquals(InteractionResult.SUCCESS, pour(g, bucket(Items.WATER_BUCKET), 8, 8));
        assertTrue(cell(g, 8, 0, 8).is(MicroFluids.WATER));
        assertTrue(g.player.getMainHandItem().is(Items.BUCKET) && MicroItems.isMicro(g.player.getMainHandItem()));
        // Aiming at the poured cell's centre lets a plain useItem, with no block hit given, scoop
        // the source back up.
        g.lookAt(MicroMachines.center(UP, MicroDesign.index(8, 0, 8)));
        assertEquals(InteractionResult.SUCCESS, g.player.gameMode.useItem(InteractionHand.MAIN_HAND));
        assertTrue(cell(g, 8, 0, 8).isAir());
        assertTrue(g.player.getMainHandItem().is(Items.WATER_BUCKET) && MicroItems.isMicro(g.player.getMainHandItem()));
        // Water poured on a lava source gives obsidian, lava poured on water gives stone.
        pour(g, bucket(Items.LAVA_BUCKET), 8, 8);
        pour(g, bucket(Items.WATER_BUCKET), 8, 8);
        assertTrue(cell(g, 8, 0, 8).is(Blocks.OBSIDIAN));
        pour(g, bucket(Items.WATER_BUCKET), 10, 10);
        pour(g, bucket(Items.LAVA_BUCKET), 10, 10);
        assertTrue(cell(g, 10, 0, 10).is(Blocks.STONE));
        // A vanilla water or lava source fills the micro bucket too.
        g.lookAt(new Vec3(.5, 65.05, 1.1));
        // Each entry resets the hand to an empty micro bucket, so the order Map.of yields does not
        // matter.
        java.util.Map.of(Blocks.WATER, Items.WATER_BUCKET, Blocks.LAVA, Items.LAVA_BUCKET).forEach((source, filled) -> {
            g.level.setBlockAndUpdate(SOIL.offset(0, 1, 1), source.defaultBlockState());
            g.player.setItemInHand(InteractionHand.MAIN_HAND, bucket(Items.BUCKET));
            assertEquals(InteractionResult.SUCCESS, g.player.gameMode.useItem(InteractionHand.MAIN_HAND));
            assertTrue(g.player.getMainHandItem().is(filled));
        });
    }

    @Test
    void liquidFlowsFallsDrainsAndActsOnSmallEntities() {
        var g = MicroPlantsTest.game();
        g.level.setBlockAndUpdate(SOIL, Blocks.DIRT.defaultBlockState());
        // Cell 10,15,8 is the top layer of the soil block; clearing it opens a hole one cell below
        // the liquid layer for water to fall into.
        MicroPlantsTest.put(g, MicroPlantsTest.at(SOIL, 10, 15, 8), Blocks.AIR.defaultBlockState());
        pour(g, bucket(Items.WATER_BUCKET), 8, 8);
        g.tick(5);
        // After 5 ticks the neighbour one cell away holds amount 1 while the cell two away is
        // still dry.
        assertEquals(1, MicroFluids.amount(cell(g, 9, 0, 8)));
        assertTrue(cell(g, 10, 0, 8).isAir());
        g.tick(5);
        // Five more ticks reach 10,0,8, which sits over the hole, and it holds amount 2.
        assertEquals(2, MicroFluids.amount(cell(g, 10, 0, 8)));
        g.tick(40);
        // The cell in the hole fills to 8, while 8,0,12, four cells from the source, holds 4.
        assertEquals(8, MicroFluids.amount(MicroPlantsTest.cell(g, SOIL, 10, 15, 8)));
        assertEquals(4, MicroFluids.amount(cell(g, 8, 0, 12)));
        // The flow reaches z 1, seven cells from the source at z 8, and stops before z 0.
        assertTrue(cell(g, 8, 0, 1).is(MicroFluids.WATER) && cell(g, 8, 0, 0).isAir());
        // The small player standing in the water is put out and kept from sinking.
        g.player.setPos(.5, 65, .8);
        g.player.setDeltaMovement(new Vec3(0, -.1, 0));
        g.player.setRemainingFireTicks(100);
        g.tick(1);
        assertEquals(0, g.player.getRemainingFireTicks());
        // The downward speed of -.1 is replaced by a small upward .004 after one tick.
        assertEquals(.004, g.player.getDeltaMovement().y);
        g.lookAt(MicroMachines.center(UP, MicroDesign.index(8, 0, 8)));
        // Scooping the source removes the supply, so over 200 ticks the flowing water drains away,
        // the whole UP block becomes air and the water in the hole is gone too.
        g.player.gameMode.useItem(InteractionHand.MAIN_HAND);
        g.tick(200);
        assertTrue(g.level.getBlockState(UP).isAir());
        assertTrue(MicroPlantsTest.cell(g, SOIL, 10, 15, 8).isAir());
        // Lava poured at the player's feet hurts every 10 ticks.
        pour(g, bucket(Items.LAVA_BUCKET), 8, 12);
        float health = g.player.getHealth();
        g.tick(20);
        // Twenty ticks at the 10-tick hurt period give two hits, a total of 2 health.
        assertEquals(health - 2, g.player.getHealth());
    }

    @Test
    void bucketRulesWashingAndMixingSteps() {
        var normal = new StandIn();
        normal.player.setItemInHand(InteractionHand.MAIN_HAND, bucket(Items.WATER_BUCKET));
        // A full-size player gets FAIL when using a micro bucket.
        assertEquals(InteractionResult.FAIL, normal.player.gameMode.useItem(InteractionHand.MAIN_HAND));
        var g = MicroPlantsTest.game();
        g.level.setBlockAndUpdate(SOIL, Blocks.DIRT.defaultBlockState());
        // Creative players keep the full bucket.
        g.player.getAbilities().instabuild = true;
        ItemStack water = bucket(Items.WATER_BUCKET);
        pour(g, water, 8, 8);
        // assertSame checks the very same stack stays in hand, not an emptied copy.
        assertSame(water, g.player.getMainHandItem());
        BlockState lava = MicroFluids.LAVA.defaultBlockState();
        // Wheat sits beside the source at 8,8; a torchflower at 8,0,0 lies past water's reach;
        // flowing lava at level 2 at 4,0,8 touches water at 5,0,8; and a lava source at 12,1,4
        // rests on water at 12,0,4.
        MicroPlantsTest.put(g, MicroPlantsTest.at(UP, 9, 0, 8), Blocks.WHEAT.defaultBlockState(), MicroPlantsTest.at(UP, 8, 0, 0), Blocks.TORCHFLOWER.defaultBlockState(),
            MicroPlantsTest.at(UP, 4, 0, 8), lava.setValue(BlockStateProperties.LEVEL, 2), MicroPlantsTest.at(UP, 5, 0, 8), MicroFluids.WATER.defaultBlockState(),
            MicroPlantsTest.at(UP, 12, 0, 4), MicroFluids.WATER.defaultBlockState(), MicroPlantsTest.at(UP, 12, 1, 4), lava);
        g.tick(5);
        // Water washes the plant out and spills its loot; flowing lava beside water sets to cobblestone,
        // water under lava to stone and the lava source over it to obsidian.
        assertEquals(1, MicroFluids.amount(cell(g, 9, 0, 8)));
        // The washed-out wheat drops seeds as item entities in the level.
        assertTrue(g.level.getEntitiesOfClass(ItemEntity.class, null).stream().anyMatch(e -> e.getItem().is(Items.WHEAT_SEEDS)));
        assertTrue(cell(g, 4, 0, 8).is(Blocks.COBBLESTONE));
        assertTrue(cell(g, 12, 0, 4).is(Blocks.STONE));
        assertTrue(cell(g, 12, 1, 4).is(Blocks.OBSIDIAN));
        // A plant out of the water's reach stays when the water beside it wakes it.
        g.tick(40);
        // After 40 ticks water reaches 8,0,1 next to the torchflower, which still stands.
        assertTrue(cell(g, 8, 0, 1).is(MicroFluids.WATER) && cell(g, 8, 0, 0).is(Blocks.TORCHFLOWER));
    }
}
