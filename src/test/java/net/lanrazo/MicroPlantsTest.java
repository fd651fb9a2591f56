/*
 * Tests micro plants on the cell grid of full-size blocks around SOIL: planting, tilling and bone
 * meal through the player's useItemOn, harvesting through attackBlock plus a MicroMining input,
 * and random-tick moisture, decay, growth and tree making. Each test builds a StandIn with a
 * shrunk player standing on SOIL, sets real blocks with setBlockAndUpdate, and places cells either
 * by player use or directly through MicroPlants.commit via put. Cells are addressed by host
 * position and x, y, z; the tests treat y = 15 as the top layer of a host block and y = 0 of the
 * block above as the layer resting on it. Results are read back as cell states, counts of micro
 * items in the inventory, sound packets sent to the player and chat messages.
 */
package net.lanrazo;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.network.chat.Component;
import java.util.List;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.block.PitcherCropBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class MicroPlantsTest {
    static final BlockPos SOIL = new BlockPos(0, 64, 0);

    static StandIn game() {
        var g = new StandIn();
        // SHRINKING lasts 6000 ticks, far longer than any test runs, so the player stays small
        // throughout.
        g.player.addEffect(new MobEffectInstance(LanraZo.SHRINKING, 6000, 0));
        g.player.setPos(0.5, 65, 0.8);
        return g;
    }

    /** The player looks at a point on a face and uses the held stack there. */
    static InteractionResult use(StandIn g, ItemStack held, Vec3 at, Direction face) {
        g.player.setItemInHand(InteractionHand.MAIN_HAND, held);
        g.lookAt(at);
        // The block is found by stepping 1e-3 back against the face normal, so a hit at y = 65.0
        // on the UP face resolves to the block at y = 64, not the one above it.
        return g.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(at, face, BlockPos.containing(at.subtract(Vec3.atLowerCornerOf(face.getUnitVec3i()).scale(1e-3))), false));
    }

    static BlockState cell(StandIn g, BlockPos pos, int x, int y, int z) {
        return MicroPlants.state(g.level, new MicroMachines.Cell(pos, MicroDesign.index(x, y, z)));
    }

    static SoundEvent lastSound(StandIn g) {
        // reduce((a, b) -> b) keeps the last sound packet sent to the player, or null when none
        // was sent.
        return g.player.connection.sent.stream().filter(p -> p instanceof ClientboundSoundPacket).map(p -> ((ClientboundSoundPacket) p).sound().value()).reduce((a, b) -> b).orElse(null);
    }

    static Vec3 top(BlockPos pos, int x, int z) {
        // Points at the centre of cell column (x, z) on the block's top face; x = 8 gives pos.x +
        // 8.5/16.
        return new Vec3(pos.getX() + (x + .5) / 16, pos.getY() + 1, pos.getZ() + (z + .5) / 16);
    }

    @Test
    void plantTillAndBoneMeal() {
        var g = game();
        g.level.setBlockAndUpdate(SOIL, Blocks.DIRT.defaultBlockState());
        g.level.setBlockAndUpdate(SOIL.offset(-1, 1, 0), Blocks.JUNGLE_LOG.defaultBlockState());
        ItemStack hoe = new ItemStack(Items.WOODEN_HOE), seeds = new ItemStack(Items.WHEAT_SEEDS, 2);
        // The hoe tills only the top cell (8, 15, 8) of the dirt block, adds one point of damage
        // and plays the till sound.
        assertEquals(InteractionResult.SUCCESS, use(g, hoe, top(SOIL, 8, 8), Direction.UP));
        assertTrue(cell(g, SOIL, 8, 15, 8).is(Blocks.FARMLAND));
        assertEquals(1, hoe.get(DataComponents.DAMAGE));
        assertEquals(SoundEvents.HOE_TILL.value(), lastSound(g));
        assertEquals(InteractionResult.SUCCESS, use(g, seeds, top(SOIL, 8, 8), Direction.UP));
        // Seeds on that farmland cell grow in layer 0 of the block above.
        assertTrue(cell(g, SOIL.above(), 8, 0, 8).is(Blocks.WHEAT));
        assertEquals(1, seeds.getCount());
        assertEquals(SoundEvents.CROP_PLANTED, lastSound(g));
        ItemStack meal = new ItemStack(Items.BONE_MEAL, 2);
        // The point (.53, 65.01, .53) lies in the block above SOIL at cell x and z 8 (0.53 × 16 =
        // 8.48) and layer 0, where the wheat is.
        assertEquals(InteractionResult.SUCCESS, use(g, meal, new Vec3(.53, 65.01, .53), Direction.UP));
        // The test asserts only at least age 2, not an exact age.
        assertTrue(cell(g, SOIL.above(), 8, 0, 8).getValue(CropBlock.AGE) >= 2);
        assertEquals(1, meal.getCount());
        assertEquals(SoundEvents.BONE_MEAL_USE, lastSound(g));
        // A sapling and a propagule on dirt, a pitcher pod on farmland, cocoa on the jungle log's side.
        assertEquals(InteractionResult.SUCCESS, use(g, new ItemStack(Items.WOODEN_HOE), top(SOIL, 10, 8), Direction.UP));
        use(g, new ItemStack(Items.PITCHER_POD), top(SOIL, 10, 8), Direction.UP);
        use(g, new ItemStack(Blocks.OAK_SAPLING), top(SOIL, 6, 8), Direction.UP);
        use(g, new ItemStack(Blocks.MANGROVE_PROPAGULE), top(SOIL, 4, 12), Direction.UP);
        g.player.setPos(.1, 65, .5);
        ItemStack beans = new ItemStack(Items.COCOA_BEANS);
        // Stepping back 1e-3 from x = 0 on the EAST face gives x = -0.001, the jungle log's block;
        // the bean lands in cell (0, 0, 8) of the block above SOIL.
        assertEquals(InteractionResult.SUCCESS, use(g, beans, new Vec3(0, 65.03, .53), Direction.EAST));
        assertTrue(beans.isEmpty());
        assertTrue(cell(g, SOIL.above(), 10, 0, 8).is(Blocks.PITCHER_CROP));
        assertTrue(cell(g, SOIL.above(), 6, 0, 8).is(Blocks.OAK_SAPLING));
        assertTrue(cell(g, SOIL.above(), 4, 0, 12).is(Blocks.MANGROVE_PROPAGULE));
        // The cocoa faces WEST, toward the log it hangs on.
        assertEquals(Direction.WEST, cell(g, SOIL.above(), 0, 0, 8).getValue(CocoaBlock.FACING));
    }

    /** Puts cells in place through the mod's own batch commit, as growth does. */
    static void put(StandIn g, Object... cellsAndStates) {
        var changes = new java.util.LinkedHashMap<MicroMachines.Cell, BlockState>();
        // Arguments alternate cell and state; the LinkedHashMap keeps their order, and a repeated
        // cell keeps its last state.
        for (int i = 0; i < cellsAndStates.length; i += 2) changes.put((MicroMachines.Cell) cellsAndStates[i], (BlockState) cellsAndStates[i + 1]);
        assertTrue(MicroPlants.commit(g.level, changes, null));
    }

    static MicroMachines.Cell at(BlockPos pos, int x, int y, int z) {
        return new MicroMachines.Cell(pos, MicroDesign.index(x, y, z));
    }

    static int count(StandIn g, Item item) {
        int n = 0;
        // Counts only stacks marked as micro, across the non-equipment slots.
        for (ItemStack s : g.player.getInventory().getNonEquipmentItems()) if (s.is(item) && MicroItems.isMicro(s)) n += s.getCount();
        return n;
    }

    /** The player attacks the point and holds the button for a tick, as micro mining does. */
    static void attack(StandIn g, Vec3 at) {
        g.lookAt(at);
        g.player.gameMode.attackBlock(BlockPos.containing(at), Direction.UP);
        // The Input(true) packet stands for the held attack button that micro mining reads.
        ServerPlayNetworking.receive(g.player, new MicroMining.Input(true));
    }

    @Test
    void attackHarvestsGrownPlants() {
        var g = game();
        BlockPos up = SOIL.above();
        g.level.setBlockAndUpdate(SOIL, Blocks.FARMLAND.defaultBlockState());
        BlockState crop = Blocks.PITCHER_CROP.defaultBlockState().setValue(PitcherCropBlock.AGE, 4);
        // Full-grown wheat at age 7 and a two-cell pitcher crop at age 4, lower half at y = 0 and
        // upper half at y = 1.
        put(g, at(up, 8, 0, 8), Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 7),
            at(up, 4, 0, 8), crop, at(up, 4, 1, 8), crop.setValue(PitcherCropBlock.HALF, DoubleBlockHalf.UPPER));
        attack(g, MicroMachines.center(up, MicroDesign.index(8, 0, 8)));
        assertTrue(cell(g, up, 8, 0, 8).isAir());
        assertEquals(1, count(g, Items.WHEAT));
        assertTrue(count(g, Items.WHEAT_SEEDS) >= 1);
        g.tick(4);
        // Breaking the upper half removes both halves and yields one pitcher plant and no pod.
        attack(g, MicroMachines.center(up, MicroDesign.index(4, 1, 8)));
        assertTrue(cell(g, up, 4, 1, 8).isAir());
        assertTrue(cell(g, up, 4, 0, 8).isAir());
        assertEquals(1, count(g, Items.PITCHER_PLANT));
        assertEquals(0, count(g, Items.PITCHER_POD));
        // Mangrove leaves cut with shears drop themselves and no propagule; cut by hand they drop no
        // leaves item, so one harvest in 20 gives a propagule.
        g.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHEARS));
        // The first twenty rounds cut with shears; after round i = 19 the hand is emptied, and
        // later rounds by hand run until a propagule drops or 200 rounds pass.
        for (int i = 0; i < 200 && count(g, Items.MANGROVE_PROPAGULE) == 0; i++) {
            put(g, at(up, 8, 0, 8), Blocks.MANGROVE_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true));
            for (int t = 0; t < 10; t++, g.tick(1)) attack(g, MicroMachines.center(up, MicroDesign.index(8, 0, 8)));
            if (i == 19) g.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        // Exactly one propagule, because the loop stops after the first, and twenty leaves, one
        // from each shears round.
        assertEquals(1, count(g, Items.MANGROVE_PROPAGULE));
        assertEquals(20, count(g, Items.MANGROVE_LEAVES));
    }

    @Test
    void ticksWetDryDecayGrowAndMakeTrees() {
        var g = game();
        // A tick speed of 4096 makes random ticks so frequent that growth finishes within a few
        // dozen game ticks.
        g.level.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 4096);
        BlockPos up = SOIL.above(), grove = SOIL.offset(4, 0, 0);
        g.level.setBlockAndUpdate(SOIL, Blocks.DIRT.defaultBlockState());
        g.level.setBlockAndUpdate(grove, Blocks.DIRT.defaultBlockState());
        g.level.setBlockAndUpdate(up.relative(Direction.WEST), Blocks.JUNGLE_LOG.defaultBlockState());
        BlockState farmland = Blocks.FARMLAND.defaultBlockState();
        // The water cell lies two cells from the farmland at x = 4 but ten cells from the farmland
        // at x = 12, which starts fully wet at moisture 7.
        put(g, at(SOIL, 2, 15, 8), MicroFluids.WATER.defaultBlockState(),
            at(SOIL, 4, 15, 8), farmland, at(SOIL, 4, 15, 10), farmland,
            at(SOIL, 12, 15, 8), farmland.setValue(FarmlandBlock.MOISTURE, 7),
            at(up, 4, 0, 8), Blocks.WHEAT.defaultBlockState(), at(up, 4, 0, 10), Blocks.MELON_STEM.defaultBlockState(),
            at(up, 8, 0, 4), Blocks.SWEET_BERRY_BUSH.defaultBlockState(),
            at(up, 0, 0, 12), Blocks.COCOA.defaultBlockState().setValue(CocoaBlock.FACING, Direction.WEST),
            at(up, 12, 0, 12), Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, false),
            at(grove.above(), 8, 0, 8), Blocks.OAK_SAPLING.defaultBlockState());
        g.tick(1);
        // After one tick the near farmland is wet to 7 and the far one has dried to 6.
        assertEquals(7, cell(g, SOIL, 4, 15, 8).getValue(FarmlandBlock.MOISTURE));
        assertEquals(6, cell(g, SOIL, 12, 15, 8).getValue(FarmlandBlock.MOISTURE));
        g.tick(30);
        // With no water in reach, the far farmland turns to dirt.
        assertTrue(cell(g, SOIL, 12, 15, 8).is(Blocks.DIRT));
        assertEquals(7, cell(g, up, 4, 0, 8).getValue(CropBlock.AGE));
        assertEquals(7, cell(g, up, 4, 0, 10).getValue(StemBlock.AGE));
        // Exactly one of the stem's four neighbouring cells holds a melon.
        assertEquals(1, java.util.stream.Stream.of(at(up, 3, 0, 10), at(up, 5, 0, 10), at(up, 4, 0, 9), at(up, 4, 0, 11))
            .filter(c -> MicroPlants.state(g.level, c).is(Blocks.MELON)).count());
        assertEquals(3, cell(g, up, 8, 0, 4).getValue(SweetBerryBushBlock.AGE));
        assertEquals(2, cell(g, up, 0, 0, 12).getValue(CocoaBlock.AGE));
        // Non-persistent leaves with no log nearby decay to air.
        assertTrue(cell(g, up, 12, 0, 12).isAir());
        // The sapling grows a five-cell oak trunk, with leaves on top and beside it, such as at
        // (6, 2, 7).
        for (int y = 0; y < 5; y++) assertTrue(cell(g, grove.above(), 8, y, 8).is(Blocks.OAK_LOG));
        assertTrue(cell(g, grove.above(), 8, 5, 8).is(Blocks.OAK_LEAVES));
        assertTrue(cell(g, grove.above(), 6, 2, 7).is(Blocks.OAK_LEAVES));
    }

    @Test
    void useRefusesWrongSoilFaceCellOrFullCropAndSpendsNothing() {
        var g = game();
        BlockPos up = SOIL.above();
        g.level.setBlockAndUpdate(SOIL, Blocks.DIRT.defaultBlockState());
        ItemStack seeds = new ItemStack(Items.WHEAT_SEEDS), hoe = new ItemStack(Items.WOODEN_HOE), meal = new ItemStack(Items.BONE_MEAL);
        assertEquals(InteractionResult.FAIL, use(g, seeds, top(SOIL, 8, 8), Direction.UP));
        // Stone fills top cell (6, 8), and full-grown wheat sits at (10, 0, 8) for the bone-meal
        // check.
        put(g, at(SOIL, 6, 15, 8), Blocks.STONE.defaultBlockState(), at(up, 10, 0, 8), Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, 7));
        assertEquals(InteractionResult.FAIL, use(g, hoe, top(SOIL, 6, 8), Direction.UP));
        // The failed till sends exactly one chat message to the player.
        assertEquals(List.of(Component.literal("Micro plant needs suitable soil, room to grow, and available host capacity.")), g.player.messages);
        // Bone meal needs a shaped cell: the dirt cells converted from the plain block are not.
        assertEquals(InteractionResult.FAIL, use(g, meal, top(SOIL, 4, 8), Direction.UP));
        assertEquals(InteractionResult.FAIL, use(g, meal, MicroMachines.center(up, MicroDesign.index(10, 0, 8)), Direction.UP));
        assertEquals(InteractionResult.FAIL, use(g, new ItemStack(Items.COCOA_BEANS), top(SOIL, 4, 8), Direction.UP));
        // The three later failures add only one message between them.
        assertEquals(2, g.player.messages.size());
        assertEquals(1, seeds.getCount());
        assertEquals(1, meal.getCount());
        // No failed use spends seeds or bone meal or wears the hoe.
        assertFalse(hoe.has(DataComponents.DAMAGE) && hoe.get(DataComponents.DAMAGE) > 0);
        // In creative the hoe is not worn.
        g.player.getAbilities().instabuild = true;
        assertEquals(InteractionResult.SUCCESS, use(g, hoe, top(SOIL, 4, 8), Direction.UP));
        assertFalse(hoe.has(DataComponents.DAMAGE) && hoe.get(DataComponents.DAMAGE) > 0);
        assertTrue(cell(g, SOIL, 4, 15, 8).is(Blocks.FARMLAND));
    }

    @Test
    void growthNeedsLightSupportRoomAndSquaresAndLeavesStayNearLogs() {
        var g = game();
        g.level.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 4096);
        BlockPos up = SOIL.above(), a = SOIL.offset(4, 0, 0), b = SOIL.offset(8, 0, 0);
        for (BlockPos p : List.of(SOIL, a, b)) g.level.setBlockAndUpdate(p, Blocks.DIRT.defaultBlockState());
        // The stone two blocks above SOIL roofs the plant layer.
        g.level.setBlockAndUpdate(up.above(), Blocks.STONE.defaultBlockState());
        BlockState oak = Blocks.DARK_OAK_SAPLING.defaultBlockState(), leaves = Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, false);
        put(g, at(SOIL, 4, 15, 8), Blocks.FARMLAND.defaultBlockState(), at(SOIL, 8, 15, 8), Blocks.SOUL_SAND.defaultBlockState(),
            at(up, 4, 0, 8), Blocks.WHEAT.defaultBlockState(), at(up, 8, 0, 8), Blocks.NETHER_WART.defaultBlockState(),
            at(up, 12, 0, 8), Blocks.WHEAT.defaultBlockState(), at(up, 0, 0, 0), Blocks.OAK_LOG.defaultBlockState(),
            at(up, 1, 0, 0), leaves, at(up, 12, 0, 2), leaves.setValue(LeavesBlock.PERSISTENT, true),
            at(a.above(), 8, 0, 8), oak);
        // Four dark oak saplings at (7..8, 7..8) form the 2 × 2 square.
        put(g, at(b.above(), 7, 0, 7), oak, at(b.above(), 8, 0, 7), oak, at(b.above(), 7, 0, 8), oak, at(b.above(), 8, 0, 8), oak);
        g.tick(10);
        // In the dark only nether wart grows; the wheat on plain dirt breaks and spills its seeds.
        assertEquals(0, cell(g, up, 4, 0, 8).getValue(CropBlock.AGE));
        // With no water nearby the farmland stays at moisture 0.
        assertEquals(0, cell(g, SOIL, 4, 15, 8).getValue(FarmlandBlock.MOISTURE));
        assertEquals(3, cell(g, up, 8, 0, 8).getValue(NetherWartBlock.AGE));
        assertTrue(cell(g, up, 12, 0, 8).isAir());
        assertTrue(g.level.getEntitiesOfClass(ItemEntity.class, null).stream().anyMatch(e -> e.getItem().is(Items.WHEAT_SEEDS) && MicroItems.isMicro(e.getItem())));
        // Leaves beside the log and leaves marked persistent both survive.
        assertTrue(cell(g, up, 1, 0, 0).is(Blocks.OAK_LEAVES) && cell(g, up, 12, 0, 2).is(Blocks.OAK_LEAVES));
        // A lone dark oak sapling waits for a 2 x 2 square, which grows a trunk two cells wide.
        assertTrue(cell(g, a.above(), 8, 0, 8).is(Blocks.DARK_OAK_SAPLING));
        // The trunk is still two cells wide at layer 5.
        for (int x = 7; x <= 8; x++) for (int z = 7; z <= 8; z++) assertTrue(cell(g, b.above(), x, 5, z).is(Blocks.DARK_OAK_LOG));
        // A tick speed of 0 stops growth.
        g.level.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 0);
        // Removing the roof with tick speed at 0 shows that the missing random ticks, not the
        // darkness, keep the wheat at age 0.
        g.level.removeBlock(up.above(), false);
        g.tick(5);
        assertEquals(0, cell(g, up, 4, 0, 8).getValue(CropBlock.AGE));
    }
}
