/*
 * Draws the mob stored in a bottle block entity as a small, fixed-pose figure. extractRenderState
 * turns the captive data into a display Mob through MobBottles.read and keeps it per block entity,
 * rebuilding it only when that data changes. It then ages the mob from its build tick, turns it to
 * the block's facing and copies the vanilla entity render state into the spawner render state.
 * submit draws that entity at the block's centre, scaled to fit. A null displayEntity is the
 * signal that there is nothing to draw.
 */
package net.lanrazo.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.SpawnerRenderState;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import net.lanrazo.BottleBlock;
import net.lanrazo.BottleBlockEntity;
import net.lanrazo.MobBottles;
import net.lanrazo.LanraZo;

public final class BottleRenderer implements BlockEntityRenderer<BottleBlockEntity, SpawnerRenderState> {
    /**
     * Holds the captive data the mob was built from, for change detection, and the game time when
     * it was built, which is the origin of the mob's tick count.
     */
    private record Display(CustomData data, Mob mob, long startTick) {}

    /**
     * Weak keys let an entry go once its block entity is no longer referenced elsewhere; there is
     * at most one display per block entity.
     */
    private final Map<BottleBlockEntity, Display> displays = new WeakHashMap<>();
    private final EntityRenderDispatcher entities;

    public BottleRenderer(BlockEntityRendererProvider.Context context) {
        this.entities = context.entityRenderer();
    }

    @Override
    public SpawnerRenderState createRenderState() {
        return new SpawnerRenderState();
    }

    @Override
    public void extractRenderState(
            BottleBlockEntity blockEntity,
            SpawnerRenderState state,
            float partialTick,
            Vec3 cameraPosition,
            ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick, cameraPosition, crumbling);
        // Cleared first, so every early return below leaves submit with nothing to draw.
        state.displayEntity = null;
        if (blockEntity.getLevel() == null || blockEntity.captive.isEmpty()) return;
        Display display = this.displays.get(blockEntity);
        // Rebuild the display mob only when the bottled data changes
        if (display == null || !display.data.equals(blockEntity.captive)) {
            Entity created = MobBottles.read(blockEntity.captive, blockEntity.getLevel());
            // A failed read, a non-Mob entity or a mob that MobBottles rejects is not cached, so
            // the next frame tries again.
            if (!(created instanceof Mob mob) || !MobBottles.allowed(mob)) return;
            mob.setId(-1);
            mob.removeEffect(LanraZo.SHRINKING);
            MobBottles.scale(mob, false);
            mob.setNoAi(true);
            mob.setSilent(true);
            // Current and previous rotations are both zeroed so that interpolating with
            // partialTick cannot swing the pose, and hurtTime and deathTime are zeroed so no hurt
            // flash or death tilt shows.
            mob.setPos(Vec3.atBottomCenterOf(blockEntity.getBlockPos()));
            mob.setYRot(0.0F);
            mob.yRotO = 0.0F;
            mob.setXRot(0.0F);
            mob.xRotO = 0.0F;
            mob.yBodyRotO = 0.0F;
            mob.yBodyRot = 0.0F;
            mob.yHeadRotO = 0.0F;
            mob.yHeadRot = 0.0F;
            mob.hurtTime = 0;
            mob.deathTime = 0;
            mob.setDeltaMovement(Vec3.ZERO);
            display = new Display(blockEntity.captive, mob, blockEntity.getLevel().getGameTime());
            this.displays.put(blockEntity, display);
        }
        Mob mob = display.mob;
        // The tick count runs from the build time: built at game time 1000 and now 1030 gives 30.
        mob.tickCount = (int) (blockEntity.getLevel().getGameTime() - display.startTick);
        // Every rotation and its previous value get the same facing angle, so the figure faces the
        // block's direction without turning between ticks.
        float rotation = blockEntity.getBlockState().getValue(BottleBlock.FACING).toYRot();
        mob.setYRot(rotation);
        mob.yRotO = rotation;
        mob.yBodyRotO = rotation;
        mob.yBodyRot = rotation;
        mob.yHeadRotO = rotation;
        mob.yHeadRot = rotation;
        state.displayEntity = this.entities.extractEntity(mob, partialTick);
        // The figure uses the block's light, and its name tag is cleared.
        state.displayEntity.lightCoords = state.lightCoords;
        state.displayEntity.nameTag = null;
        // Fits the mob inside 0.52 block of height and 0.38 block of width. For a mob 1.8 tall and
        // 0.6 wide, min(0.289, 0.633) gives 0.289.
        state.scale = Math.min(0.52F / mob.getBbHeight(), 0.38F / mob.getBbWidth());
        state.spin = 0.0F;
    }

    @Override
    public void submit(SpawnerRenderState state, PoseStack pose, SubmitNodeCollector submits, CameraRenderState camera) {
        if (state.displayEntity == null) return;
        pose.pushPose();
        // Moves to the block's centre, just above its floor, before scaling, so the mob stands at
        // that point.
        pose.translate(0.5, 0.075, 0.5);
        pose.scale(state.scale, state.scale, state.scale);
        this.entities.submit(state.displayEntity, camera, 0.0, 0.0, 0.0, pose, submits);
        pose.popPose();
    }
}
