/*
 * Client setup registers renderers for the bottle and micro block entities, the thrown bottle
 * projectile and the micro minecart. It then swaps in models: two item ids get a MicroItemModel,
 * and the micro host block's baked model is wrapped so that its quads come from its block entity's
 * design. A single MicroTextures instance serves both model hooks. It also registers a landing
 * particle at 1/16 scale and the breaking overlay, and adds a tick hook that reports the attack
 * key's held state to the server while micro-mining.
 */
package net.lanrazo.client;

import java.util.function.Predicate;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.wrapper.WrapperBlockStateModel;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.entity.MinecartRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.lanrazo.LanraZo;
import net.lanrazo.MicroBlockEntity;
import net.lanrazo.MicroEditing;
import net.lanrazo.MicroMinecart;
import net.lanrazo.MicroMining;
import net.lanrazo.MobBottles;

/** Client entrypoint: renderers, models, particles, the crack overlay and the micro-mining input. */
public final class LanraZoClient implements ClientModInitializer {
    /**
     * The held state from the previous tick; it lets one Input(false) follow the tick where
     * holding stops.
     */
    private static boolean attacking;

    @Override
    public void onInitializeClient() {
        BlockEntityRendererRegistry.register(MobBottles.BLOCK_ENTITY, BottleRenderer::new);
        BlockEntityRendererRegistry.register(LanraZo.MICRO_ENTITY, MicroBeaconRenderer::new);
        EntityRendererRegistry.register(MobBottles.PROJECTILE, ThrownItemRenderer::new);
        EntityRendererRegistry.register(MicroMinecart.TYPE, MinecartRenderer::new);
        // Created once and captured by both the item-model and block-model hooks below, so both
        // use the same texture source.
        MicroTextures textures = new MicroTextures();
        ModelLoadingPlugin.register(plugin -> {
            // Only the detailed_block and micro_material items are wrapped; every other item model
            // is returned unchanged.
            plugin.modifyItemModelAfterBake().register((model, context) ->
                    context.itemId().equals(LanraZo.id("detailed_block")) || context.itemId().equals(LanraZo.id("micro_material"))
                            ? new MicroItemModel(model, textures) : model);
            // A placed host is drawn from its block entity's design.
            plugin.modifyBlockModelAfterBake().register((model, context) -> !context.state().is(LanraZo.MICRO_BLOCK) ? model
                    : new WrapperBlockStateModel(model) {
                        @Override
                        public void emitQuads(QuadEmitter emitter, BlockAndTintGetter level, BlockPos pos, BlockState state,
                                RandomSource random, Predicate<Direction> cullTest) {
                            // If no MicroBlockEntity is at pos, the wrapper emits no quads, so the
                            // wrapped baked model is not drawn in its place.
                            if (level.getBlockEntity(pos) instanceof MicroBlockEntity be) {
                                MicroBlockEntity.RenderGeometry geometry = be.renderGeometry();
                                // Design and faces are taken from one renderGeometry() result, so
                                // both describe the same state; cullTest is passed on for face
                                // culling.
                                textures.emitDesign(emitter, geometry.design(), geometry.faces(), level, pos, cullTest);
                            }
                        }
                    });
        });
        // Landing dust at 1/16 size, like the tiny running dust.
        ParticleFactoryRegistry.getInstance().register(LanraZo.TINY_LANDING, (option, level, x, y, z, xd, yd, zd, random) ->
                new TerrainParticle(level, x, y, z, xd, yd, zd, option.getState(), BlockPos.containing(x, y, z)).scale(0.0625F));
        MicroBreakingOverlay.init();
        // Input(true) each tick while attack is held in micro-mining, then Input(false) once, while connected.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Any missing condition gives false: no player, not micro-mining, or attack key up.
            boolean held = client.player != null && MicroEditing.isMicroMining(client.player) && client.options.keyAttack.isDown();
            // A message is sent on every held tick, plus one more on the first tick after release,
            // because attacking is still true then; with no connection, nothing is sent.
            if ((held || attacking) && client.getConnection() != null) ClientPlayNetworking.send(new MicroMining.Input(held));
            // For example, held states T, T, F, F send true, true, false, and then nothing.
            attacking = held;
        });
    }
}
