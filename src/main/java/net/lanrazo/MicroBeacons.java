/*
 * Computes beacon bases and beams on the micro-cell grid, where each block holds sub-cells. layers
 * measures the stepped base below a cell. beam walks upward from a base cell, building colored
 * Sections until it reaches the build limit, and returns an empty list when the path is blocked or
 * unloaded.
 */
package net.lanrazo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.ARGB;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BeaconBeamBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class MicroBeacons {
	public record Section(int start, int height, int color) {
	}

	public static int layers(Level level, MicroMachines.Cell c) {
		var size = 0;
		// Layer y is a (2y+1) by (2y+1) square of sub-cells, one sixteenth of a block per step
		// below the centre, so 3x3 through 9x9. The first cell that isn't a beacon base returns
		// the count of complete layers so far, from 0 to 4.
		for (var y = 1; y <= 4; ++y) {
			for (var x = -y; x <= y; ++x) {
				for (var z = -y; z <= y; ++z) {
					Vec3 pos = MicroMachines.center(c.pos(), c.index()).add(x / 16D, -(y / 16D), z / 16D);
					if (!MicroMachines.state(level, MicroFluids.at(pos)).is(BlockTags.BEACON_BASE_BLOCKS)) return size;
				}
			}

			size = y;
		}

		return size;
	}

	public static List<Section> beam(Level level, MicroMachines.Cell base) {
		var sections = new ArrayList<Section>();
		var start = 0;
		// A color of -1 with colored false marks the stretch before any beam-colouring block.
		var color = -1;
		var offset = 1;
		var colored = false;
		var cell = base.next(Direction.UP);
		while (!level.isOutsideBuildHeight(cell.pos())) {
			if (!level.hasChunkAt(cell.pos())) return List.of();
			BlockState state;
			var step = 1;
			if (level.getBlockEntity(cell.pos()) instanceof MicroBlockEntity micro) state = micro.cell(cell.index());
			else {
				state = level.getBlockState(cell.pos());
				// a full block spans the rest of this column's sub-cells
				step = MicroDesign.SIZE - (cell.index() >> 8);
			}

			if (state.getBlock() instanceof BeaconBeamBlock beacon) {
				var next = beacon.getColor().getTextureDiffuseColor() | 0xFF000000;
				// After the first colored block, each new color is averaged with the running one;
				// a new Section starts only when the resulting color changes.
				if (colored) next = ARGB.average(color, next);
				if (next != color) {
					sections.add(new Section(start, offset - start, color));
					start = offset;
					color = next;
				}

				colored = true;
			} else if (state.getLightDampening() >= 15 && !state.is(Blocks.BEDROCK)) return List.of();
			offset += step;
			// After a full block, the walk jumps to the bottom sub-cell of the same column in the
			// block above, keeping the low 8 bits of the index.
			cell = step == 1 ? cell.next(Direction.UP) : new MicroMachines.Cell(cell.pos().above(), cell.index() & 255);
		}

		// The last section runs up to the build limit.
		sections.add(new Section(start, offset - start, color));
		return List.copyOf(sections);
	}
}
