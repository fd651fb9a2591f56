/*
 * Keeps a per-host cache of the redstone power that micro cells expose on each of the six faces of
 * their host block, and answers queries from ordinary blocks out of that cache. publish rebuilds
 * each host's face arrays from its stations and stores them in a weak map keyed by the block
 * entity. It notifies neighbours only when something changed. signal, controlInput and wireInput
 * read those arrays for ordinary blocks asking about a host. In the other direction,
 * normalNeighbor and input read power from ordinary blocks beside a micro cell that sits on its
 * host's edge. Cache lookups happen only for server-side block entities, and clear drops every
 * entry.
 */
package net.lanrazo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.RedstoneWireBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Hash-indexed exact micro redstone inputs/outputs for the normal block graph. */
public final class MicroRedstoneBridge {
	/**
	 * Applied to dust power crossing between micro and ordinary space, so wire loses one level per
	 * hop: neighbouring dust at 15 arrives as 14.
	 */
	public static final int DUST_INPUT_OFFSET = -1;

	/**
	 * Each array has six slots indexed by the Direction ordinal of the host face the power leaves
	 * through. sources holds non-dust emitters, dust holds wire, and strong holds power that also
	 * counts as direct. controls holds power that may drive control inputs, and diodes holds power
	 * from diodes alone.
	 */
	private record Output(int[] sources, int[] dust, int[] strong, int[] controls, int[] diodes) {}

	/**
	 * Weak keys let entries for discarded block entities be collected, and publish replaces a
	 * host's entry as a whole.
	 */
	private static final Map<MicroBlockEntity, Output> outputs =
			new WeakHashMap<>();

	public static void clear() {
		outputs.clear();
	}

	/**
	 * A step leaves the host block only when the neighbouring cell's block position differs, so
	 * only edge cells have boundary directions.
	 */
	public static boolean boundary(MicroMachines.Cell c, Direction d) {
		return !c.pos().equals(c.next(d).pos());
	}

	public static BlockState normalNeighbor(Level level, MicroMachines.Cell c,
			Direction d) {
		BlockPos p = c.next(d).pos();
		// Null means the step stays inside the host, the chunk is unloaded or the neighbour is
		// another micro host, so callers treat null as "no ordinary neighbour".
		return boundary(c, d) && level.hasChunkAt(p)
				&& !(level.getBlockEntity(p) instanceof MicroBlockEntity)
				? level.getBlockState(p) : null;
	}

	public static int signal(BlockGetter level, BlockPos p, Direction query,
			boolean direct) {
		if (!(level.getBlockEntity(p) instanceof MicroBlockEntity be)
				|| be.getLevel() == null || be.getLevel().isClientSide()) {
			return 0;
		}
		Output out = outputs.get(be);
		if (out == null) return 0;
		// The face read is the one opposite query. A query of UP therefore reads the host's DOWN
		// face.
		int face = query.getOpposite().ordinal();
		// Dust counts only while wire's isSignalSource reports true, and a direct query includes
		// it only when query is UP, so micro dust strongly powers only the block below.
		if (direct) return Math.max(out.strong[face],
				query == Direction.UP && Blocks.REDSTONE_WIRE.defaultBlockState()
						.isSignalSource()
						? out.dust[face] : 0);
		return Math.max(out.sources[face],
				Blocks.REDSTONE_WIRE.defaultBlockState().isSignalSource()
						? out.dust[face] : 0);
	}

	public static int controlInput(BlockGetter level, BlockPos p,
			Direction query, boolean diodesOnly) {
		if (!(level.getBlockEntity(p) instanceof MicroBlockEntity be)
				|| be.getLevel() == null || be.getLevel().isClientSide()) {
			return 0;
		}
		Output out = outputs.get(be);
		// diodesOnly selects power from diodes alone; otherwise the broader controls array is
		// used.
		return out == null ? 0
				: (diodesOnly ? out.diodes
						: out.controls)[query.getOpposite().ordinal()];
	}

	public static int wireInput(Level level, BlockPos wire) {
		int p = 0;
		for (Direction d : Direction.Plane.HORIZONTAL) {
			// Only horizontal neighbours feed ordinary wire, and p starting at 0 floors the
			// result: dust 0 gives -1, which stays 0.
			if (level.getBlockEntity(wire.relative(d)) instanceof MicroBlockEntity be
					&& be.getLevel() != null && !be.getLevel().isClientSide()) {
				Output out = outputs.get(be);
				if (out != null) p = Math.max(p,
						out.dust[d.getOpposite().ordinal()] + DUST_INPUT_OFFSET);
			}
		}
		return p;
	}

	/**
	 * Reads the ordinary neighbour's weak signal toward the cell. If that neighbour conducts, it
	 * also takes the strongest direct signal into it from its other neighbours, treating it as a
	 * powered solid block.
	 */
	public static int input(Level level, MicroMachines.Cell c, Direction d,
			boolean dust) {
		BlockState state = normalNeighbor(level, c, d);
		if (state == null) return 0;
		BlockPos p = c.next(d).pos();
		int power = state.getSignal(level, p, d);
		if (state.isRedstoneConductor(level, p)) {
			for (Direction i : Direction.values()) {
				BlockPos np = p.relative(i);
				// Skipping the host's own position keeps the host's published strong output from
				// feeding back into itself through the conductor.
				if (!np.equals(c.pos()) && level.hasChunkAt(np)) {
					power = Math.max(power,
							level.getBlockState(np).getDirectSignal(level, np, i));
				}
			}
		}
		// The wire-to-dust offset is applied only when both sides are wire, and the floor stops
		// unpowered wire from yielding -1.
		return Math.max(0,
				power + (dust && state.getBlock() instanceof RedstoneWireBlock
						? DUST_INPUT_OFFSET : 0));
	}

	public static void publish(Level level, Collection<MicroBlockEntity> hosts) {
		ArrayList<BlockPos> changed = new ArrayList<>();
		for (MicroBlockEntity be : hosts) {
			// Removed, foreign-level or unloaded hosts are skipped, so their previous entries stay
			// as they were.
			if (be.isRemoved() || be.getLevel() != level
					|| !level.hasChunkAt(be.getBlockPos())) continue;
			Output next = new Output(new int[6], new int[6], new int[6],
					new int[6], new int[6]);
			for (MicroStation s : be.stations.values()) {
				BlockState state = be.cell(s.index);
				boolean dust = state.getBlock() instanceof RedstoneWireBlock;
				// Only dust and cells MicroCircuits treats as sources contribute, and only through
				// boundary faces.
				if (!dust && !MicroCircuits.isSource(state)) continue;
				MicroMachines.Cell c =
						new MicroMachines.Cell(be.getBlockPos(), s.index);
				for (Direction d : Direction.values()) {
					if (!boundary(c, d)) continue;
					int i = d.ordinal();
					int power = MicroSignals.emitted(state, s.signal, d);
					// Dust never emits upward.
					if (dust && d == Direction.UP) power = 0;
					int[] values = dust ? next.dust : next.sources;
					values[i] = Math.max(values[i], power);
					// Non-dust power counts as strong when the cell is a diode or reports a direct
					// signal toward that face.
					if (!dust && (state.getBlock() instanceof DiodeBlock
							|| state.getDirectSignal(level, be.getBlockPos(),
									d.getOpposite()) > 0)) {
						next.strong[i] = Math.max(next.strong[i], power);
					}
					// Control power is strong power, or full power for dust and redstone blocks. A
					// source that is neither strong nor one of these adds nothing here.
					next.controls[i] = Math.max(next.controls[i],
							Math.max(next.strong[i],
									dust || state.is(Blocks.REDSTONE_BLOCK)
											? power : 0));
					if (state.getBlock() instanceof DiodeBlock) {
						next.diodes[i] = Math.max(next.diodes[i], power);
					}
				}
			}
			Output old = outputs.put(be, next);
			// A new entry counts as changed only if sources or dust hold a nonzero value; an
			// existing one counts if any array differs.
			if (old == null ? nonzero(next) : !(Arrays.equals(old.sources,
					next.sources) && Arrays.equals(old.dust, next.dust)
				&& Arrays.equals(old.strong, next.strong)
				&& Arrays.equals(old.controls, next.controls)
				&& Arrays.equals(old.diodes, next.diodes))) {
				changed.add(be.getBlockPos());
			}
		}
		// Notifications wait until every host is stored, so neighbours updating mid-loop see all
		// new outputs.
		for (BlockPos p : changed) notifyNeighbors(level, p);
	}

	private static boolean nonzero(Output out) {
		for (int p : out.sources) if (p > 0) return true;
		for (int p : out.dust) if (p > 0) return true;
		return false;
	}

	/**
	 * Also updates the neighbours of each adjacent conductor, so blocks powered through a solid
	 * block beside the host re-check.
	 */
	public static void notifyNeighbors(Level level, BlockPos pos) {
		level.updateNeighborsAt(pos, LanraZo.MICRO_BLOCK);
		for (Direction d : Direction.values()) {
			BlockPos p = pos.relative(d);
			if (level.hasChunkAt(p)
					&& level.getBlockState(p).isRedstoneConductor(level, p)) {
				level.updateNeighborsAt(p, LanraZo.MICRO_BLOCK);
			}
		}
	}
}
