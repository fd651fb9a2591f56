/*
 * Rail behaviour on micro cells. Helpers read shapes, exits and slope ends and find a neighbouring
 * rail level, one up or one down. solve reshapes every rail in a machine from its neighbours and
 * spreads power along powered and activator rails. use and spawn place a micro minecart on a
 * targeted rail, and detector reports 15 while a cart sits on a cell.
 */
package net.lanrazo;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MinecartItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class MicroRails {
	public static boolean rail(BlockState state) { return state.getBlock() instanceof BaseRailBlock; }

	public static RailShape shape(BlockState state) {
		// The cast needs a rail state, so callers check rail first.
		return state.getValue(((BaseRailBlock) state.getBlock()).getShapeProperty());
	}

	/**
	 * Slopes share their straight axis; the default arm covers NORTH_WEST.
	 */
	public static Direction[] exits(RailShape shape) {
		return switch (shape) {
			case NORTH_SOUTH, ASCENDING_NORTH, ASCENDING_SOUTH -> new Direction[] { Direction.NORTH, Direction.SOUTH };
			case EAST_WEST, ASCENDING_EAST, ASCENDING_WEST -> new Direction[] { Direction.WEST, Direction.EAST };
			case SOUTH_EAST -> new Direction[] { Direction.SOUTH, Direction.EAST };
			case SOUTH_WEST -> new Direction[] { Direction.SOUTH, Direction.WEST };
			case NORTH_EAST -> new Direction[] { Direction.NORTH, Direction.EAST };
			default -> new Direction[] { Direction.NORTH, Direction.WEST };
		};
	}

	public static Direction uphill(RailShape shape) {
		return switch (shape) {
			case ASCENDING_EAST -> Direction.EAST;
			case ASCENDING_WEST -> Direction.WEST;
			case ASCENDING_NORTH -> Direction.NORTH;
			case ASCENDING_SOUTH -> Direction.SOUTH;
			default -> null;
		};
	}

	/**
	 * Cell centre, moved 1/32 toward the side and lowered 0.0234375, plus 0.0625 at the uphill
	 * end. ASCENDING_EAST toward EAST gives a y offset of 0.0390625.
	 */
	public static Vec3 endpoint(MicroMachines.Cell cell, RailShape shape, Direction toward) {
		return MicroMachines.center(cell.pos(), cell.index()).add(
				toward.getStepX() / 32.0,
				-0.0234375 + (uphill(shape) == toward ? 0.0625 : 0),
				toward.getStepZ() / 32.0);
	}

	/**
	 * Checks the same level first, then one up, then one down; the first rail found wins.
	 */
	public static MicroMachines.Cell connected(Level level, MicroMachines.Cell cell, Direction side) {
		MicroMachines.Cell face = cell.next(side);
		if (rail(MicroMachines.state(level, face))) return face;
		face = cell.next(side).next(Direction.UP);
		if (rail(MicroMachines.state(level, face))) return face;
		face = cell.next(side).next(Direction.DOWN);
		return rail(MicroMachines.state(level, face)) ? face : null;
	}

	public static void solve(ServerLevel level, Map<MicroMachines.Cell, BlockState> states,
			Map<MicroMachines.Cell, Integer> powers) {
		Map<MicroMachines.Cell, Integer> livePower = new HashMap<>();
		ArrayDeque<MicroMachines.Cell> queue = new ArrayDeque<>();
		for (var entry : states.entrySet()) {
			if (!rail(entry.getValue())) continue;
			MicroMachines.Cell cell = entry.getKey();
			BlockState state = entry.getValue();
			boolean n = connected(level, cell, Direction.NORTH) != null;
			boolean s = connected(level, cell, Direction.SOUTH) != null;
			boolean w = connected(level, cell, Direction.WEST) != null;
			boolean e = connected(level, cell, Direction.EAST) != null;
			RailShape shape = shape(state);
			boolean nsNeeds = n || s;
			boolean ewNeeds = w || e;
			// Neighbours on one axis only force a straight shape. With neighbours on both axes
			// only RailBlock may curve, other rail types keep their shape, and with no neighbours
			// the shape is kept.
			if (nsNeeds && !ewNeeds) shape = RailShape.NORTH_SOUTH;
			else if (ewNeeds && !nsNeeds) shape = RailShape.EAST_WEST;
			else if (state.getBlock() instanceof RailBlock && nsNeeds && ewNeeds) {
				boolean powered = MicroSignals.around(level, states, powers, cell) > 0;
				// North curves win unless south is also connected and the rail is unpowered. With
				// N, S and E linked, unpowered gives SOUTH_EAST and powered gives NORTH_EAST.
				if (n && e && (!s || powered)) shape = RailShape.NORTH_EAST;
				else if (n && w && (!s || powered)) shape = RailShape.NORTH_WEST;
				else if (s && e) shape = RailShape.SOUTH_EAST;
				else if (s && w) shape = RailShape.SOUTH_WEST;
			}
			// Straight rails ascend toward a rail one cell up beyond either end.
			if (shape == RailShape.EAST_WEST || shape == RailShape.ASCENDING_EAST || shape == RailShape.ASCENDING_WEST) {
				shape = RailShape.EAST_WEST;
				if (rail(MicroMachines.state(level, cell.next(Direction.EAST).next(Direction.UP)))) shape = RailShape.ASCENDING_EAST;
				else if (rail(MicroMachines.state(level, cell.next(Direction.WEST).next(Direction.UP)))) shape = RailShape.ASCENDING_WEST;
			}
			if (shape == RailShape.NORTH_SOUTH || shape == RailShape.ASCENDING_NORTH || shape == RailShape.ASCENDING_SOUTH) {
				shape = RailShape.NORTH_SOUTH;
				if (rail(MicroMachines.state(level, cell.next(Direction.NORTH).next(Direction.UP)))) shape = RailShape.ASCENDING_NORTH;
				else if (rail(MicroMachines.state(level, cell.next(Direction.SOUTH).next(Direction.UP)))) shape = RailShape.ASCENDING_SOUTH;
			}
			BlockState changed = state.setValue(((BaseRailBlock) state.getBlock()).getShapeProperty(), shape);
			// The map entry is updated as well as the world, keeping states in step for later
			// lookups.
			if (changed != state) { MicroMachines.set(level, cell, changed); entry.setValue(changed); }
			if (state.is(Blocks.POWERED_RAIL) || state.is(Blocks.ACTIVATOR_RAIL)) {
				// Powered and activator rails next to a signal start at 8 and seed the spread.
				int power = MicroSignals.around(level, states, powers, cell) > 0 ? 8 : 0;
				livePower.put(cell, power);
				if (power > 0) queue.add(cell);
			}
		}
		// Breadth-first spread: each hop loses 1, only enters the same rail block, only raises a
		// lower value, and stops at 1. A source therefore reaches at most 7 rails away.
		while (!queue.isEmpty()) {
			MicroMachines.Cell cell = queue.remove();
			int power = livePower.get(cell);
			if (power <= 1) continue;
			for (Direction side : exits(shape(MicroMachines.state(level, cell)))) {
				MicroMachines.Cell next = connected(level, cell, side);
				if (next == null || !MicroMachines.state(level, next).is(MicroMachines.state(level, cell).getBlock())
						|| livePower.getOrDefault(next, 0) >= power - 1) continue;
				livePower.put(next, power - 1);
				queue.add(next);
			}
		}
		livePower.forEach((cell, power) -> {
			BlockState state = MicroMachines.state(level, cell);
			BlockState changed = state.setValue(BlockStateProperties.POWERED, power > 0);
			if (changed != state) MicroMachines.set(level, cell, changed);
			// Every spread rail ends fully on or off: POWERED is set and its output power is 15 or
			// 0.
			powers.put(cell, power > 0 ? 15 : 0);
		});
	}

	public static int detector(ServerLevel level, MicroMachines.Cell cell) {
		Vec3 point = MicroMachines.center(cell.pos(), cell.index());
		// A cart counts when inside a box 0.035 wide and 0.06 tall on each side of the centre.
		return level.getEntitiesOfClass(MicroMinecart.class,
				new AABB(point, point).inflate(0.035, 0.06, 0.035)).isEmpty() ? 0 : 15;
	}

	public static InteractionResult use(Player player, Level level, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// Other items PASS so other handlers can act; micro minecarts FAIL from here on when
		// placement is impossible.
		if (!(stack.getItem() instanceof MinecartItem) || !MicroItems.isMicro(stack))
			return InteractionResult.PASS;
		if (!MicroEditing.isMicroMining(player)) return InteractionResult.FAIL;
		BlockHitResult hit = MicroEditing.trace(player);
		if (hit.getType() != HitResult.Type.BLOCK) return InteractionResult.FAIL;
		MicroMachines.Cell cell = MicroFluids.at(hit.getLocation()
				.subtract(Vec3.atLowerCornerOf(hit.getDirection().getUnitVec3i()).scale(1.0E-5)));
		if (!rail(MicroMachines.state(level, cell)) || !player.mayBuild()
				|| !level.mayInteract(player, cell.pos())) return InteractionResult.FAIL;
		// The server spawns the cart and uses one item unless the player is creative. The client
		// answers SUCCESS without checking.
		if (!level.isClientSide() && spawn((ServerLevel) level, cell, stack, player.getDirection())) {
			if (!player.getAbilities().instabuild) stack.shrink(1);
			return InteractionResult.SUCCESS;
		}
		return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.FAIL;
	}

	public static boolean spawn(ServerLevel level, MicroMachines.Cell cell, ItemStack stack, Direction facing) {
		if (!rail(MicroMachines.state(level, cell))) return false;
		int kind = MicroMinecart.kind(stack);
		// A negative kind means the stack maps to no cart.
		if (kind < 0) return false;
		Vec3 point = MicroMachines.center(cell.pos(), cell.index());
		// Refuses a second cart within 0.03 of the cell centre.
		if (!level.getEntitiesOfClass(MicroMinecart.class,
				new AABB(point, point).inflate(0.03)).isEmpty()) return false;
		MicroMinecart cart = new MicroMinecart(MicroMinecart.TYPE, level);
		cart.setKind(kind);
		cart.onTrack(cell, facing);
		return level.addFreshEntity(cart);
	}
}
