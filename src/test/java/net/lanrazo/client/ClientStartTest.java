/*
 * Runs one client session end to end against the StandIn game. A player with the shrinking effect
 * holds an iron pickaxe and stands on a stone block at the origin, looking at its top face. After
 * one server tick and one client tick, the test checks the renderer each registered block entity
 * and entity type gets, the model identity of a stack with a material, and the block carried by
 * the tiny landing particle. It then holds and releases attack, comparing the progress packets the
 * server sent with the crack overlay the client built, and finally disconnects while attack is
 * still held.
 */
package net.lanrazo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MinecartRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.lanrazo.LanraZo;
import net.lanrazo.MicroBreakingProgress;
import net.lanrazo.MicroDesign;
import net.lanrazo.MicroMinecart;
import net.lanrazo.MobBottles;
import net.lanrazo.StandIn;
import org.junit.jupiter.api.Test;

class ClientStartTest {
    /**
     * Collects the stage of each custom payload the server queued for the player that is a
     * MicroBreakingProgress; the record pattern skips other payloads. Nothing is cleared between
     * calls, so the result is the whole history so far, which is why the later assertion repeats
     * 1, 2, 4, 5 before -1.
     */
    private static List<Integer> stages(StandIn game) {
        var stages = new ArrayList<Integer>();
        for (var packet : game.player.connection.sent)
            if (packet instanceof ClientboundCustomPayloadPacket(MicroBreakingProgress p)) stages.add(p.stage());
        return stages;
    }

    @Test
    void clientStartRegistersDrawingAndSendsMiningInput() {
        var game = new StandIn();
        BlockState stone = Blocks.STONE.defaultBlockState();
        game.level.setBlockAndUpdate(BlockPos.ZERO, stone);
        game.player.setPos(.53, 1, .2);
        // 9600 ticks at 20 per second is eight minutes, far longer than the few ticks this test
        // runs, so the effect never runs out mid-test.
        game.player.addEffect(new MobEffectInstance(LanraZo.SHRINKING, 9600, 0));
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        // The target sits on the stone's top face at y 1, straight ahead of the player along z
        // (0.2 to 0.53), so attacking aims at the stone at BlockPos.ZERO.
        game.lookAt(new Vec3(.53, 1, .53));
        Minecraft client = Minecraft.getInstance();
        client.join(game.player);
        // the server shrinks the player and sends the client its effects, size and the stone
        game.tick(1);
        client.tick();

        var blockEntities = new BlockEntityRendererProvider.Context(client.getEntityRenderDispatcher(), client.getItemModelResolver());
        // Calling the registered factory with a real context checks that the mod's own renderer
        // class is built, not merely that some factory was registered.
        assertInstanceOf(BottleRenderer.class, BlockEntityRendererRegistry.PROVIDERS.get(MobBottles.BLOCK_ENTITY).create(blockEntities));
        assertInstanceOf(MicroBeaconRenderer.class, BlockEntityRendererRegistry.PROVIDERS.get(LanraZo.MICRO_ENTITY).create(blockEntities));
        var entities = new EntityRendererProvider.Context(client.getEntityRenderDispatcher(), client.getItemModelResolver());
        assertInstanceOf(ThrownItemRenderer.class, EntityRendererRegistry.PROVIDERS.get(MobBottles.PROJECTILE).create(entities));
        assertInstanceOf(MinecartRenderer.class, EntityRendererRegistry.PROVIDERS.get(MicroMinecart.TYPE).create(entities));

        // a micro_material stack is drawn by MicroItemModel, which adds its design to the identity
        var bit = new ItemStack(LanraZo.BIT);
        bit.set(LanraZo.MATERIAL, stone);
        var drawn = new ItemStackRenderState();
        // Resolves the GUI model with no owner and seed 0; only modelIdentity is compared
        // afterwards.
        client.getItemModelResolver().updateForTopItem(drawn, bit, ItemDisplayContext.GUI, client.level, null, 0);
        // A bit whose only data is its stone material is expected to carry the full design of that
        // block.
        assertEquals(List.of(MicroDesign.full(stone)), drawn.modelIdentity);

        var dust = client.particleEngine.createParticle(new BlockParticleOption(LanraZo.TINY_LANDING, stone), client.level, .5, 1, .5, 0, 0, 0);
        assertEquals(stone, assertInstanceOf(TerrainParticle.class, dust).blockState);
        // The expected size works out to 0.1 / 2 / 16 = 0.003125, compared with a float tolerance
        // of 1e-7.
        assertEquals(0.1F / 2 / 16, dust.quadSize, 1e-7);

        // holding attack sends mining_input each tick; the server's progress comes back and the crack overlay shows it
        client.options.keyAttack.setDown(true);
        // The client ticks first in each round, so the mining input it sends is waiting when the
        // following server tick handles it.
        for (int i = 0; i < 3; i++) {
            client.tick();
            game.tick(1);
        }
        // The client applies the progress packets the server sent only when queued packets are
        // handled, so the overlay check must come after this call.
        client.getConnection().handlePackets();
        assertEquals(List.of(1, 2, 4, 5), stages(game));
        // getFirst throws if the overlay is empty, so this also proves the overlay holds an entry
        // showing the last stage sent, 5.
        assertEquals(5, MicroBreakingOverlay.extract(client.level).getFirst().stage());
        // letting go sends Input(false) at once, which clears the crack
        client.options.keyAttack.setDown(false);
        client.tick();
        // The -1 is present with no game.tick in between, so it is sent while the release input
        // itself is handled.
        assertEquals(List.of(1, 2, 4, 5, -1), stages(game));
        client.getConnection().handlePackets();
        assertTrue(MicroBreakingOverlay.extract(client.level).isEmpty());

        // leaving the world with attack held sends nothing more, and the client ticks on
        client.options.keyAttack.setDown(true);
        client.tick();
        client.disconnect();
        client.tick();
        // Releasing the key resets the option on the shared client instance, so the held state
        // does not carry into later uses of Minecraft.getInstance.
        client.options.keyAttack.setDown(false);
    }
}
