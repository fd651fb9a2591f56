/*
 * Shows breaking cracks on single cells of micro blocks, or on other blocks that MicroEditing
 * allows, from MicroBreakingProgress packets. accept stores the latest packet per miner together
 * with the game time it arrived. extract runs at the end of level extraction: it drops stale
 * entries, keeps the highest stage for each cell and builds Draws sized to the cell. The
 * collect-submits hook then draws each one. Both static fields are shared: accept and extract
 * clear ACTIVE whenever the client level changes, and a disconnect clears both.
 */
package net.lanrazo.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.lanrazo.MicroBlockEntity;
import net.lanrazo.MicroBreakingProgress;
import net.lanrazo.MicroChests;
import net.lanrazo.MicroDesign;
import net.lanrazo.MicroEditing;
import net.lanrazo.MicroMachines;
import net.lanrazo.MicroShapes;

public final class MicroBreakingOverlay {
    /**
     * Keyed by miner, so each miner has at most one cell being broken.
     */
    private static final Map<Integer, Active> ACTIVE = new HashMap<>();
    /**
     * The level that the ACTIVE entries belong to.
     */
    private static ClientLevel level;
    /**
     * Carries the extracted draws on the level render state from extraction to submission.
     */
    private static final RenderStateDataKey<List<Draw>> DRAW =
            RenderStateDataKey.create(() -> "lanrazo micro cracks");

    private MicroBreakingOverlay() {}

    /**
     * Registers the packet receiver and the event hooks; each call registers them again.
     */
    public static void init() {
        ClientPlayNetworking.registerGlobalReceiver(MicroBreakingProgress.TYPE,
                (packet, context) -> accept(packet));
        ClientPlayConnectionEvents.DISCONNECT
                .register((handler, client) -> {
                    ACTIVE.clear();
                    level = null;
                });
        LevelRenderEvents.END_EXTRACTION.register((extraction) ->
                extraction.levelState().setData(DRAW, extract(extraction.level())));
        LevelRenderEvents.COLLECT_SUBMITS.register((context) -> {
            for (Draw draw : context.levelState().getDataOrDefault(DRAW, List.of())) {
                submit(draw, context.levelState().cameraRenderState.pos,
                        context.poseStack(), context.submitNodeCollector());
            }
        });
    }

    public static void accept(MicroBreakingProgress packet) {
        ClientLevel current = Minecraft.getInstance().level;
        // A new or changed level clears progress from the old one.
        if (current != level) {
            ACTIVE.clear();
            level = current;
        }
        // Packets from another dimension are dropped.
        if (current == null || !current.dimension().identifier().equals(packet.dimension())) return;
        // A negative stage means the miner stopped breaking
        if (packet.stage() < 0) ACTIVE.remove(packet.miner());
        else if (packet.stage() <= 9 && packet.index() >= 0 && packet.index() < MicroDesign.VOLUME) {
            ACTIVE.put(packet.miner(), new Active(packet, current.getGameTime()));
        }
    }

    public static List<Draw> extract(ClientLevel current) {
        if (current != level) {
            ACTIVE.clear();
            level = current;
        }
        if (current == null) return List.of();
        // Entries expire after 40 ticks without news: one seen at 500 is removed once game time
        // passes 540.
        ACTIVE.values().removeIf(active -> current.getGameTime() - active.seen > 40L);
        // Keep only the furthest progress per cell
        HashMap<MicroMachines.Cell, MicroBreakingProgress> cells = new HashMap<>();
        for (Active active : ACTIVE.values()) {
            MicroBreakingProgress progress = active.progress;
            // When two miners work on one cell at stages 3 and 6, stage 6 is kept.
            cells.merge(new MicroMachines.Cell(progress.pos(), progress.index()), progress,
                    (first, next) -> first.stage() >= next.stage() ? first : next);
        }
        ArrayList<Draw> draws = new ArrayList<>();
        BlockStateModelSet models = Minecraft.getInstance().getModelManager().getBlockStateModelSet();
        for (MicroBreakingProgress progress : cells.values()) {
            if (!current.hasChunkAt(progress.pos())) continue;
            BlockState host = current.getBlockState(progress.pos());
            BlockState state = host;
            boolean nativeShape = false;
            // In a micro block the cell's own state is cracked; any other block must pass
            // MicroEditing.allowed, and then its whole state is used.
            if (current.getBlockEntity(progress.pos()) instanceof MicroBlockEntity be) {
                state = be.design().cell(progress.index());
                nativeShape = MicroShapes.nativeShape(be.design(), progress.index(), state);
            } else if (!MicroEditing.allowed(host)) continue;
            if (state.isAir()) continue;
            // Cells without a native shape use the stone model as the crack geometry.
            BlockStateModel model = models.get(nativeShape ? state : Blocks.STONE.defaultBlockState());
            ArrayList<BlockStateModelPart> parts = new ArrayList<>();
            model.collectParts(RandomSource.create(state.getSeed(progress.pos())), parts);
            // Cell corner from the packed index: index 0x135 adds 5/16 in x, 1/16 in y and 3/16 in
            // z.
            Vec3 origin = Vec3.atLowerCornerOf(progress.pos()).add((progress.index() & 0xf) / 16.0,
                    (progress.index() >> 8) / 16.0, ((progress.index() >> 4) & 0xf) / 16.0);
            Vec3 scale = new Vec3(0.0625, 0.0625, 0.0625);
            // Fall back to a stone cube fitted to the cell's shape bounds
            if (parts.isEmpty() || MicroChests.chest(state) || nativeShape
                    && state.getRenderShape() != RenderShape.MODEL) {
                parts.clear();
                VoxelShape shape = state.getShape(current, progress.pos());
                if (shape.isEmpty()) continue;
                AABB bounds = shape.bounds();
                // Bounds are in block units and shrink by 1/16 into the cell: a shape with minY
                // 0.5 and height 0.5 starts half a cell up and is half a cell tall.
                origin = origin.add(bounds.minX / 16.0, bounds.minY / 16.0, bounds.minZ / 16.0);
                scale = new Vec3(bounds.getXsize() / 16.0, bounds.getYsize() / 16.0,
                        bounds.getZsize() / 16.0);
                model = models.get(Blocks.STONE.defaultBlockState());
                model.collectParts(RandomSource.create(0L), parts);
            }
            draws.add(new Draw(origin, scale, List.copyOf(parts), progress.stage(),
                    model.hasMaterialFlag(1)));
        }
        return List.copyOf(draws);
    }

    public static void submit(Draw draw, Vec3 camera, PoseStack pose, SubmitNodeCollector collector) {
        pose.pushPose();
        // The finally block pops the pose even when submitting throws, keeping the stack balanced.
        try {
            // Positions are made relative to the camera.
            pose.translate(draw.origin.x - camera.x, draw.origin.y - camera.y,
                    draw.origin.z - camera.z);
            pose.scale((float) draw.scale.x, (float) draw.scale.y, (float) draw.scale.z);
            collector.submitBreakingBlockModel(pose, draw.parts, draw.stage, draw.translucent);
        } finally {
            pose.popPose();
        }
    }

    /**
     * A miner's latest packet and the game time when it arrived.
     */
    private record Active(MicroBreakingProgress progress, long seen) {}
    public record Draw(Vec3 origin, Vec3 scale, List<BlockStateModelPart> parts, int stage,
            boolean translucent) {}
}
