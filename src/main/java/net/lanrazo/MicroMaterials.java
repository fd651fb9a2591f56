/*
 * Decides which block states may become micro materials and turns a block's outline shape into a
 * cell grid. The grid turns layered terrain such as grass into dirt below the top layer. The same
 * surface rule, through `terrainCell`, is reused to restore an original cell when a matching block
 * is put back (`repairTexture`). It is also reused to bring older designs up to the layered form
 * and to record a texture source for them. `lower` and `upper` convert shape coordinates into
 * whole cell counts for every one of these paths.
 */
package net.lanrazo;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class MicroMaterials {
	public static final TagKey<Block> EXCLUDED = TagKey.create(Registries.BLOCK, LanraZo.id("excluded_micro_materials")),
		NORMAL_GRASSES = TagKey.create(Registries.BLOCK, LanraZo.id("normal_grasses"));

	public static boolean grass(BlockState state) {
		return state.is(NORMAL_GRASSES);
	}

	public static boolean breaksNormally(BlockState state) {
		return grass(state) || state.getBlock() instanceof BaseFireBlock;
	}

	private MicroMaterials() {
	}

	/**
	 * Unbreakable states (destroy speed below 0), block entities, anything holding fluid, and
	 * non-model renders are all rejected, as is the excluded tag.
	 */
	public static boolean allowed(BlockState state) {
		return !breaksNormally(state) &&
			!MicroFluids.liquid(state) &&
			!state.isAir() &&
			!state.hasBlockEntity() &&
			state.getFluidState().isEmpty() &&
			state.getRenderShape() == RenderShape.MODEL &&
			state.getDestroySpeed(EmptyBlockGetter.INSTANCE, BlockPos.ZERO) >= 0 &&
			!state.is(EXCLUDED);
	}

	public static MicroDesign design(BlockState state, BlockGetter level, BlockPos pos) {
		BlockState[] cells = new BlockState[MicroDesign.VOLUME];
		Arrays.fill(cells, Blocks.AIR.defaultBlockState());
		VoxelShape shape = state.getShape(level, pos);
		// `surface` is the top occupied layer. For example, a full cube has max Y 1.0, which gives
		// upper 16 and surface 15. A dirt path has max Y 0.9375, which gives upper 15 and surface
		// 14. An empty shape has no boxes, so its 15 is never used.
		int surface = shape.isEmpty() ? 15 : upper(shape.max(Direction.Axis.Y)) - 1;
		for (AABB box : shape.toAabbs()) {
			int x0 = lower(box.minX), y0 = lower(box.minY), z0 = lower(box.minZ),
				x1 = upper(box.maxX), y1 = upper(box.maxY), z1 = upper(box.maxZ);
			for (int y = y0; y < y1; y++)
				for (int z = z0; z < z1; z++)
					for (int x = x0; x < x1; x++)
						cells[MicroDesign.index(x, y, z)] = terrainCell(state, y, surface);
		}
		return MicroDesign.from(cells).sourced(state);
	}

	/**
	 * Restores a cell's original terrain state only when the design has a source and the cell is
	 * not shaped. The placed block must also lie inside the source shape and match the block that
	 * `terrainCell` gives for that layer. For example, dirt put back low in a grass-sourced design
	 * is restored, while grass put there is left as placed.
	 */
	public static MicroDesign repairTexture(MicroDesign design, int index, BlockGetter level, BlockPos pos) {
		if (design.source().isEmpty() || design.isShaped(index)) return design;
		BlockState placed = design.cell(index);
		if (placed.isAir() || MicroFluids.liquid(placed)) return design;
		BlockState source = design.source().orElseThrow();
		VoxelShape shape = source.getShape(level, pos);
		boolean occupied = false;
		for (AABB box : shape.toAabbs())
			if (
				(index & 15) >= lower(box.minX) && (index & 15) < upper(box.maxX) &&
					(index >> 8) >= lower(box.minY) && (index >> 8) < upper(box.maxY) &&
					(index >> 4 & 15) >= lower(box.minZ) && (index >> 4 & 15) < upper(box.maxZ)
			) {
				occupied = true;
				break;
			}
		if (!occupied) return design;
		int surface = upper(shape.max(Direction.Axis.Y)) - 1;
		BlockState original = terrainCell(source, index >> 8, surface);
		if (!placed.is(original.getBlock())) return design;
		return design.with(index, original).terrainTexture(index);
	}

	private static boolean layeredTerrain(BlockState state) {
		return state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.MYCELIUM) || state.is(Blocks.PODZOL) ||
			state.is(Blocks.DIRT_PATH) || state.is(Blocks.FARMLAND);
	}

	private static BlockState terrainCell(BlockState state, int y, int surface) {
		return y < surface && layeredTerrain(state) ? Blocks.DIRT.defaultBlockState() : state;
	}

	public static MicroDesign upgradeTerrain(MicroDesign design) {
		if (!layeredTerrain(design.base())) return design;
		BlockState[] cells = design.cells();
		// Mirrors the surface that `design()` derives from shape height: 14 for the lower path and
		// farmland, 15 for full blocks. Only cells identical to the base state are changed.
		int surface = design.base().is(Blocks.DIRT_PATH) || design.base().is(Blocks.FARMLAND) ? 14 : 15;
		for (int i = 0; i < cells.length; i++)
			if (cells[i] == design.base()) cells[i] = terrainCell(cells[i], i >> 8, surface);
		return design.withCells(cells);
	}

	public static MicroDesign upgradeTextureSource(MicroDesign design) {
		// Applies only to unsourced, unshaped designs with at least 2048 occupied cells. A layered
		// terrain state found later in the scan replaces the first non-air candidate.
		if (design.source().isPresent() || !design.shaped().isEmpty() || design.occupied() < 2048) return design;
		BlockState[] cells = design.cells();
		BlockState candidate = null;
		for (BlockState state : cells)
			if (!state.isAir() && (candidate == null || layeredTerrain(state)))
				candidate = state;
		if (candidate == null || !allowed(candidate)) return design;
		// The candidate is kept only if a freshly generated design of it matches every non-air
		// cell exactly.
		BlockState[] original = design(candidate, EmptyBlockGetter.INSTANCE, BlockPos.ZERO).cells();
		for (int i = 0; i < cells.length; i++)
			if (!cells[i].isAir() && cells[i] != original[i]) return design;
		return design.sourced(candidate);
	}

	/**
	 * The 1.0E-7 nudge absorbs floating-point noise, and the result is clamped to 0..16. For
	 * example, an upper value of 8.00000005 ceils to 8 instead of 9.
	 */
	private static int lower(double n) {
		return Math.clamp((int)Math.floor(n * 16.0 + 1.0E-7), 0, 16);
	}

	private static int upper(double n) {
		return Math.clamp((int)Math.ceil(n * 16.0 - 1.0E-7), 0, 16);
	}

	/**
	 * Air can always stand as a whole block. Any other state must be allowed, must not be a
	 * two-half block, and must have a full-cube shape.
	 */
	public static boolean canRestore(BlockState state, BlockGetter level, BlockPos pos) {
		return state.isAir() || allowed(state) && !state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF) &&
			Block.isShapeFullBlock(state.getShape(level, pos));
	}
}
