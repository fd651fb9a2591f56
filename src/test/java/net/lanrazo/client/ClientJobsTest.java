package net.lanrazo.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.rabbit.Rabbit;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.lanrazo.LanraZo;
import net.lanrazo.MicroBlockEntity;
import net.lanrazo.MicroDesign;
import net.lanrazo.MicroEditing;
import net.lanrazo.MicroMachines;
import net.lanrazo.StandIn;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientJobsTest {
    static final BlockPos HOST = new BlockPos(0, 64, 0);
    final StandIn game = new StandIn();
    final Minecraft client = Minecraft.getInstance();

    ClientJobsTest() {
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) game.level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        client.join(game.player);
        sync();
    }

    /** One server tick, then the client handles what the server sent. */
    void sync() {
        game.tick(1);
        client.tick();
    }

    static float scale(SubmitNodeCollector.Node node) {
        return node.pose().getScale(new Vector3f()).x;
    }

    static SubmitNodeCollector.Node node(SubmitNodeCollector submits, String kind) {
        return submits.nodes.stream().filter(n -> n.kind().equals(kind)).findFirst().orElseThrow();
    }

    void machine(int index, BlockState state) {
        MicroDesign design = game.level.getBlockEntity(HOST) instanceof MicroBlockEntity b ? b.design() : MicroDesign.full(Blocks.AIR.defaultBlockState());
        assertTrue(MicroEditing.apply(game.level, HOST, design.with(index, state)));
        MicroMachines.installed((MicroBlockEntity) game.level.getBlockEntity(HOST), index, state, ItemStack.EMPTY);
    }

    void use(int index) {
        Vec3 c = MicroMachines.center(HOST, index);
        game.lookAt(c);
        assertEquals(InteractionResult.SUCCESS, game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(c, Direction.UP, HOST, false)));
    }

    @Test
    void bottledMobIsDrawnSmallAndStillFacingTheBlock() {
        Rabbit rabbit = new Rabbit(EntityTypes.RABBIT, game.level);
        rabbit.setPos(0.5, 64, 0.5);
        game.level.addFreshEntity(rabbit);
        rabbit.addEffect(new MobEffectInstance(LanraZo.SHRINKING, 600, 0));
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLASS_BOTTLE));
        assertEquals(InteractionResult.SUCCESS, game.player.gameMode.interact(rabbit, InteractionHand.MAIN_HAND));
        sync();
        BlockPos below = new BlockPos(0, 63, 2);
        game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(below).add(0, 0.5, 0), Direction.UP, below, false));
        sync();
        var model = node(client.render(0), "model");
        var mob = (LivingEntityRenderState) model.what();
        assertEquals(EntityTypes.RABBIT, mob.entityType);
        // Full size, turned to the block's facing (north), scaled to fit 0.52 high and 0.38 wide.
        assertEquals(1.0F, mob.scale);
        assertEquals(Direction.NORTH.toYRot(), mob.bodyRot);
        assertEquals(0.0F, mob.yRot);
        assertEquals(Math.min(0.52F / 0.6F, 0.38F / 0.49F), scale(model), 1e-5);
        assertNull(mob.nameTag);
    }

    @Test
    void chestAndBeaconCellsAreDrawnAtTheirCells() {
        game.player.addEffect(new MobEffectInstance(LanraZo.SHRINKING, -1, 0));
        game.player.setPos(0.53, 64, 0.3);
        int left = MicroDesign.index(8, 0, 8), trapped = MicroDesign.index(4, 0, 8), beacon = MicroDesign.index(3, 2, 12);
        machine(left, Blocks.CHEST.defaultBlockState());
        machine(MicroDesign.index(9, 0, 8), Blocks.CHEST.defaultBlockState());
        machine(trapped, Blocks.TRAPPED_CHEST.defaultBlockState());
        for (int x = 2; x <= 4; x++) for (int z = 11; z <= 13; z++) machine(MicroDesign.index(x, 1, z), Blocks.IRON_BLOCK.defaultBlockState());
        machine(beacon, Blocks.BEACON.defaultBlockState());
        use(left);
        sync();
        var submits = client.render(0);
        var chests = submits.submitted("chest").stream().map(ChestRenderState.class::cast).toList();
        assertEquals(List.of(ChestType.SINGLE, ChestType.LEFT, ChestType.RIGHT), chests.stream().map(c -> c.type).sorted().toList());
        for (var chest : chests) {
            assertEquals(chest.type == ChestType.SINGLE ? ChestRenderState.ChestMaterialType.TRAPPED : ChestRenderState.ChestMaterialType.REGULAR, chest.material);
            assertEquals(chest.type == ChestType.SINGLE ? 0.0F : 1.0F, chest.open);
        }
        var beam = node(submits, "beacon_beam");
        assertEquals(0.0625F, scale(beam), 1e-6);
        Vec3 camera = client.camera.position();
        Vector3f at = beam.pose().getTranslation(new Vector3f());
        assertEquals(new Vector3f((float) (3 / 16.0 - camera.x), (float) (64 + 2 / 16.0 - camera.y), (float) (12 / 16.0 - camera.z)).distance(at), 0, 1e-4);
        var section = (BeaconRenderer.Beam) beam.what();
        assertTrue(section.height() > 0);
    }
}
