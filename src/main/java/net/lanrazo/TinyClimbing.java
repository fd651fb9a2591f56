/*
 * Decides whether a small player pressed against something can climb it. It builds a thin contact
 * box around the player and tests it against the collision shapes of grippable blocks. For a
 * detailed block, the tag and shape are checked per cell instead of for the whole block.
 */
package net.lanrazo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class TinyClimbing {
	public static final TagKey<Block> GRIPPABLE = TagKey.create(Registries.BLOCK, LanraZo.id("grippable"));

	public static boolean canClimb(Player player) {
		// Climbing needs a small player touching something sideways, not riding, gliding, flying
		// or in water or lava.
		if (!Shrinking.isSmall(player) || !player.horizontalCollision || player.isPassenger()
				|| player.isFallFlying() || player.getAbilities().flying
				|| player.isInWater() || player.isInLava()) return false;

		AABB body = player.getBoundingBox();
		// Widening the box by 0.002 on each side makes a wall the player touches overlap it.
		// Trimming 0.012 from the top and bottom keeps a floor or ceiling alone from counting.
		AABB contact = new AABB(body.minX - .002, body.minY + .012, body.minZ - .002, body.maxX + .002,
				body.maxY - .012, body.maxZ + .002);
		Level level = player.level();
		for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(contact.minX, contact.minY, contact.minZ).below(), BlockPos.containing(contact.maxX, contact.maxY, contact.maxZ))) {
			// Positions in unloaded chunks are skipped.
			if (!level.hasChunkAt(pos)) continue;
			if (level.getBlockEntity(pos) instanceof MicroBlockEntity be) {
				MicroDesign d = be.design();
				// Converts the contact box to cell index ranges inside this block. If SIZE is 16,
				// a local x of 0.3 gives 4.8, which floors to cell 4. y0 starts one cell lower.
				int x0 = cell(contact.minX - pos.getX()), x1 = cell(contact.maxX - pos.getX()),
						y0 = Math.max(0, cell(contact.minY - pos.getY()) - 1), y1 = cell(contact.maxY - pos.getY()),
						z0 = cell(contact.minZ - pos.getZ()), z1 = cell(contact.maxZ - pos.getZ());
				for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) for (int x = x0; x <= x1; x++) {
					int index = MicroDesign.index(x, y, z);
					if (!d.cell(index).is(GRIPPABLE)) continue;
					for (AABB box : MicroGeometry.cellCollision(d, index).toAabbs()) {
						// Cell-local box bounds are offset by the cell index and divided by SIZE
						// to get world coordinates.
						AABB scaled = new AABB(pos.getX() + (x + box.minX) / MicroDesign.SIZE, pos.getY() + (y + box.minY) / MicroDesign.SIZE,
								pos.getZ() + (z + box.minZ) / MicroDesign.SIZE, pos.getX() + (x + box.maxX) / MicroDesign.SIZE,
								pos.getY() + (y + box.maxY) / MicroDesign.SIZE, pos.getZ() + (z + box.maxZ) / MicroDesign.SIZE);
						if (scaled.intersects(contact)) return true;
					}
				}
				// A detailed block is judged only by its cells; the whole-block check below is
				// skipped.
				continue;
			}
			BlockState state = level.getBlockState(pos);
			if (!state.is(GRIPPABLE)) continue;
			for (AABB box : state.getCollisionShape(level, pos).toAabbs()) {
				if (box.move(pos).intersects(contact)) return true;
			}
		}
		return false;
	}

	private static int cell(double coordinate) {
		// The clamp maps contact coordinates outside this block to its edge cells, 0 or 15.
		return Mth.clamp(Mth.floor(coordinate * MicroDesign.SIZE), 0, 15);
	}
}
