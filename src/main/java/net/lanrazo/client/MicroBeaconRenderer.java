/*
 * Draws the chests and beacon beams that sit in individual cells of a micro block. Each cell index
 * packs x, z and y. Chest cells get a fresh vanilla chest render state on every frame. Beam
 * sections are cached per block entity and rebuilt when the list of beacon cells changes or after
 * 20 ticks. submit moves to each cell's corner and scales by 1/16, so the vanilla chest and beacon
 * beam drawing fills a single cell. shouldRender skips blocks that have neither kind of cell.
 */
package net.lanrazo.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.Vec3;
import net.lanrazo.MicroBeacons;
import net.lanrazo.MicroBlockEntity;
import net.lanrazo.MicroMachines;

public final class MicroBeaconRenderer implements BlockEntityRenderer<MicroBlockEntity, MicroBeaconRenderer.State> {
    /**
     * One beacon cell's index and the beam sections that start from it.
     */
    public record Beam(int index, List<MicroBeacons.Section> sections) {}
    /**
     * One chest cell's index and the chest render state prepared for it.
     */
    public record Chest(int index, ChestRenderState state) {}

    /**
     * The tick of the computation, the beacon cell list it used (compared with equals to detect
     * changes) and the resulting beams.
     */
    private record Cached(long tick, List<Integer> indices, List<Beam> beams) {}
    private final Map<MicroBlockEntity, Cached> cache = new WeakHashMap<>();
    private final ChestRenderer<ChestBlockEntity> chestRenderer;

    /**
     * Filled by extractRenderState and read by submit; the empty defaults draw nothing.
     */
    public static final class State extends BlockEntityRenderState {
        public List<Beam> beams = List.of();
        public List<Chest> chests = List.of();
        /**
         * Beam animation time, in the range [0, 40).
         */
        public float time;
    }

    public MicroBeaconRenderer(BlockEntityRendererProvider.Context context) {
        this.chestRenderer = new ChestRenderer<>(context);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(
            MicroBlockEntity blockEntity,
            State state,
            float partialTick,
            Vec3 cameraPosition,
            ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderer.super.extractRenderState(
                blockEntity, state, partialTick, cameraPosition, crumbling);
        Level level = blockEntity.getLevel();
        List<Integer> indices = blockEntity.beaconCells();
        ArrayList<Chest> chests = new ArrayList<>();
        // Chests are built only when the block entity has a level; otherwise the chest list stays
        // empty.
        if (level != null) for (int index : blockEntity.chestCells()) {
            BlockState contained = blockEntity.design().cell(index);
            ChestRenderState chest = new ChestRenderState();
            // The chest takes the host block's position, not a per-cell position, and shares the
            // host's light.
            chest.blockPos = blockEntity.getBlockPos();
            chest.lightCoords = state.lightCoords;
            // Every chest cell's state needs HORIZONTAL_FACING, since getValue throws when the
            // property is absent; TYPE falls back to SINGLE.
            chest.facing = contained.getValue(BlockStateProperties.HORIZONTAL_FACING);
            chest.type = contained.hasProperty(ChestBlock.TYPE)
                    ? contained.getValue(ChestBlock.TYPE)
                    : ChestType.SINGLE;
            // The lid is either fully open or shut, depending on whether this cell is in
            // openContainers.
            chest.open = blockEntity.openContainers.contains(index) ? 1.0F : 0.0F;
            // Ender and trapped chests are matched by block, and copper chests by words in the
            // registry path. Oxidized is checked before weathered and exposed, so
            // "weathered_copper_chest" gives COPPER_WEATHERED; anything else is REGULAR.
            String path = BuiltInRegistries.BLOCK.getKey(contained.getBlock()).getPath();
            ChestRenderState.ChestMaterialType material = ChestRenderState.ChestMaterialType.REGULAR;
            if (contained.is(Blocks.ENDER_CHEST)) material = ChestRenderState.ChestMaterialType.ENDER_CHEST;
            else if (contained.is(Blocks.TRAPPED_CHEST)) material = ChestRenderState.ChestMaterialType.TRAPPED;
            else if (path.contains("copper_chest")) material = path.contains("oxidized")
                    ? ChestRenderState.ChestMaterialType.COPPER_OXIDIZED
                    : path.contains("weathered")
                    ? ChestRenderState.ChestMaterialType.COPPER_WEATHERED
                    : path.contains("exposed")
                    ? ChestRenderState.ChestMaterialType.COPPER_EXPOSED
                    : ChestRenderState.ChestMaterialType.COPPER_UNAFFECTED;
            chest.material = material;
            chests.add(new Chest(index, chest));
        }
        state.chests = List.copyOf(chests);
        // With no level or no beacon cells the cache entry is dropped, so beacons that appear
        // later are computed fresh.
        if (level == null || indices.isEmpty()) {
            state.beams = List.of();
            this.cache.remove(blockEntity);
            return;
        }
        long tick = level.getGameTime();
        Cached cached = this.cache.get(blockEntity);
        // Recompute beams when the beacon cells change or at least once a second
        if (cached == null || !cached.indices.equals(indices) || tick - cached.tick >= 20L) {
            ArrayList<Beam> beams = new ArrayList<>();
            for (int index : indices) {
                var cell = new MicroMachines.Cell(blockEntity.getBlockPos(), index);
                // A cell is skipped when MicroBeacons.layers is not positive or when its beam has
                // no sections.
                if (MicroBeacons.layers(level, cell) <= 0) continue;
                List<MicroBeacons.Section> sections = MicroBeacons.beam(level, cell);
                if (!sections.isEmpty()) beams.add(new Beam(index, sections));
            }
            cached = new Cached(tick, indices, List.copyOf(beams));
            this.cache.put(blockEntity, cached);
        }
        state.beams = cached.beams;
        // Game time is folded into a 40-tick cycle plus the partial tick: tick 1234 gives 34 plus
        // partialTick.
        state.time = Math.floorMod(tick, 40) + partialTick;
    }

    @Override
    public void submit(
            State state,
            PoseStack pose,
            SubmitNodeCollector submits,
            CameraRenderState camera) {
        for (Chest chest : state.chests) {
            pose.pushPose();
            // Cell index packs x in bits 0-3, z in bits 4-7 and y above
            pose.translate(
                    (chest.index & 0xF) / 16.0F,
                    (chest.index >> 8) / 16.0F,
                    ((chest.index >> 4) & 0xF) / 16.0F);
            // Scaling by 1/16 makes a full-block chest model fill exactly one cell.
            pose.scale(0.0625F, 0.0625F, 0.0625F);
            this.chestRenderer.submit(chest.state, pose, submits, camera);
            pose.popPose();
        }
        for (Beam beam : state.beams) {
            pose.pushPose();
            pose.translate(
                    (beam.index & 0xF) / 16.0F,
                    (beam.index >> 8) / 16.0F,
                    ((beam.index >> 4) & 0xF) / 16.0F);
            pose.scale(0.0625F, 0.0625F, 0.0625F);
            // Each section is drawn from its own start with its own height and colour, in cell
            // units after the scaling.
            for (MicroBeacons.Section section : beam.sections) {
                BeaconRenderer.submitBeaconBeam(
                        pose,
                        submits,
                        BeaconRenderer.BEAM_LOCATION,
                        1.0F,
                        state.time,
                        section.start(),
                        section.height(),
                        section.color(),
                        0.2F,
                        0.25F);
            }
            pose.popPose();
        }
    }

    @Override
    public boolean shouldRender(MicroBlockEntity blockEntity, Vec3 camera) {
        // Only blocks with at least one beacon or chest cell reach the default visibility check.
        return (!blockEntity.beaconCells().isEmpty() || !blockEntity.chestCells().isEmpty())
                && BlockEntityRenderer.super.shouldRender(blockEntity, camera);
    }

    /**
     * Returning true keeps beams drawn when the host block itself is outside the view.
     */
    public boolean shouldRenderOffScreen() {
        return true;
    }
}
