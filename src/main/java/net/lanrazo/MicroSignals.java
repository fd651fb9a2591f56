/*
 * Implements redstone rules for cells inside micro hosts: what a cell emits in a direction, what
 * reaches it from micro or ordinary neighbours, repeater locking, and per-tick logic for
 * detector-like blocks. That logic keeps its state in MicroStation fields. The states and powers
 * maps passed in hold cell states and current powers, while previous holds the last pass's powers.
 * Two weak-keyed buffers are shared. One holds each entity's last step position. The other holds
 * each level's recent vibrations, which event appends to, prune trims and detector reads for sculk
 * sensors.
 */
package net.lanrazo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CalibratedSculkSensorBlock;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.block.ObserverBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.RedstoneWireBlock;
import net.minecraft.world.level.block.RepeaterBlock;
import net.minecraft.world.level.block.SculkSensorBlock;
import net.minecraft.world.level.block.SculkShriekerBlock;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SculkSensorPhase;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gameevent.vibrations.VibrationSystem;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Redstone propagation and sensor helpers for the micro graph. */
public final class MicroSignals {
	/**
	 * Last position at which a step was counted, per entity.
	 */
	private static final Map<Entity, Vec3> steps =
			new WeakHashMap<>();

	public static void moved(Entity entity) {
		if (entity.level() instanceof ServerLevel level) {
			Vec3 old = steps.putIfAbsent(entity, entity.position());
			// A first call only records the position. Later calls continue once the entity has
			// moved at least 0.0625 blocks, since the squared distance is compared against a
			// squared threshold.
			if (old == null || old.distanceToSqr(entity.position()) < 0.0625 * 0.0625) return;
			steps.put(entity, entity.position());
			if (entity.onGround() && !entity.isSteppingCarefully()) {
				// Grounded, non-sneaking entities standing on a wool cell 0.005 below their feet
				// make no step event.
				if (MicroMachines.state(level, MicroFluids.at(
						entity.position().add(0, -0.005, 0))).is(BlockTags.WOOL)) return;
				event(level, GameEvent.STEP, entity.position(),
						GameEvent.Context.of(entity));
			}
		}
	}

	private record Vibration(Vec3 position, int frequency, long tick) {}

	private static final Map<Level, List<Vibration>>
			vibrations = new WeakHashMap<>();

	public static void clear() {
		vibrations.clear();
		steps.clear();
	}

	public static void event(ServerLevel level, Holder<GameEvent> event,
			Vec3 position, GameEvent.Context context) {
		int frequency = VibrationSystem.getGameEventFrequency(event);
		// Events with zero frequency, or whose source entity is sneaking, are not recorded.
		if (frequency == 0 || (context.sourceEntity() != null
				&& context.sourceEntity().isSteppingCarefully())) return;
		List<Vibration> events = vibrations.computeIfAbsent(level, l -> new ArrayList<>());
		// At most 2048 vibrations per level are held; further events are dropped until prune
		// clears room.
		if (events.size() < 2048) {
			events.add(new Vibration(position, frequency,
					level.getGameTime()));
		}
	}

	public static void prune(Level level) {
		List<Vibration> list = vibrations.get(level);
		// Keeps events from the last two ticks: at game time 100, tick 98 stays and tick 97 goes.
		if (list != null) list.removeIf(v -> level.getGameTime()
				- v.tick > 2L);
	}

	/**
	 * Null states emit nothing, and rails other than detector rails emit nothing. Diodes and
	 * observers emit only opposite their FACING. Torches never emit toward the block they hang on:
	 * the back of a wall torch, or downward for a standing one.
	 */
	public static int emitted(BlockState state, int power, Direction toward) {
		if (state == null) return 0;
		if (MicroRails.rail(state) && !state.is(Blocks.DETECTOR_RAIL)) return 0;
		if (state.getBlock() instanceof DiodeBlock
				&& toward != state.getValue(DiodeBlock.FACING)
						.getOpposite()) return 0;
		if (state.is(Blocks.OBSERVER) && toward != state.getValue(
				ObserverBlock.FACING).getOpposite()) return 0;
		if (state.getBlock() instanceof RedstoneTorchBlock) {
			Direction out = state.hasProperty(
					BlockStateProperties.HORIZONTAL_FACING)
							? state.getValue(BlockStateProperties.HORIZONTAL_FACING).getOpposite()
							: Direction.DOWN;
			if (toward == out) return 0;
		}
		return power;
	}

	/**
	 * Vertical steps and cells already in states link directly. Otherwise wire climbs over an
	 * occluding cell when nothing occludes above it, or drops beside a non-occluding cell. Both
	 * happen only if wire is there; else the plain neighbour is returned.
	 */
	public static MicroMachines.Cell wireNeighbor(Level level,
			Map<MicroMachines.Cell, BlockState> states,
			MicroMachines.Cell from, Direction side) {
		MicroMachines.Cell adjacent = from.next(side);
		if (side.getAxis() == Direction.Axis.Y
				|| states.containsKey(adjacent)) return adjacent;
		BlockState material = MicroMachines.state(level, adjacent);
		if (material.canOcclude() && !MicroMachines.state(level, from.next(Direction.UP)).canOcclude()) {
			MicroMachines.Cell up = adjacent.next(Direction.UP);
			if (states.get(up) != null && states.get(up)
					.getBlock() instanceof RedstoneWireBlock) {
				return up;
			}
		} else if (!material.canOcclude()) {
			MicroMachines.Cell down = adjacent.next(Direction.DOWN);
			if (states.get(down) != null && states.get(down)
					.getBlock() instanceof RedstoneWireBlock) {
				return down;
			}
		}
		return adjacent;
	}

	/**
	 * A micro neighbour in states passes on what it emits toward the target. An ordinary neighbour
	 * across the boundary goes through MicroRedstoneBridge.input. An occluding cell in a micro
	 * host acts as a conductor, carrying the strongest power emitted into it.
	 */
	public static int input(Level level,
			Map<MicroMachines.Cell, BlockState> states,
			Map<MicroMachines.Cell, Integer> powers, MicroMachines.Cell target,
			Direction side) {
		MicroMachines.Cell source = target.next(side);
		BlockState s = states.get(source);
		if (s != null) return emitted(s, powers.getOrDefault(source, 0),
				side.getOpposite());
		if (MicroRedstoneBridge.normalNeighbor(level, target, side) != null) {
			return MicroRedstoneBridge.input(level, target, side,
					states.get(target) != null && states.get(target).getBlock() instanceof RedstoneWireBlock);
		}
		if (!(level.getBlockEntity(source.pos()) instanceof MicroBlockEntity be)
				|| !be.cell(source.index()).canOcclude()) return 0;
		int p = 0;
		for (Direction d : Direction.values()) {
			// The target's own side is skipped so its output is not reflected back into it.
			if (d == side.getOpposite()) continue;
			MicroMachines.Cell adjacent = source.next(d);
			p = Math.max(p, emitted(states.get(adjacent),
					powers.getOrDefault(adjacent, 0), d.getOpposite()));
		}
		return p;
	}

	public static int around(Level level,
			Map<MicroMachines.Cell, BlockState> states,
			Map<MicroMachines.Cell, Integer> powers, MicroMachines.Cell target) {
		int p = 0;
		for (Direction d : Direction.values()) p = Math.max(p,
				input(level, states, powers, target, d));
		return p;
	}

	/**
	 * Expects s to have RepeaterBlock.FACING. The repeater is locked when a diode on either side
	 * delivers power into it, looked up first among micro cells and then in the ordinary world.
	 */
	public static boolean locked(Level level,
			Map<MicroMachines.Cell, BlockState> states,
			Map<MicroMachines.Cell, Integer> powers, MicroMachines.Cell cell,
			BlockState s) {
		Direction f = s.getValue(RepeaterBlock.FACING);
		for (Direction d : List.of(f.getClockWise(), f.getCounterClockWise())) {
			BlockState side = states.get(cell.next(d));
			if (side == null) side = MicroRedstoneBridge.normalNeighbor(level, cell, d);
			if (side != null && side.getBlock() instanceof DiodeBlock
					&& input(level, states, powers, cell, d) > 0) return true;
		}
		return false;
	}

	/**
	 * Returns the power of a detector-like cell, or null when s is none of them so callers apply
	 * other rules. Block states are written back only when a property actually changed.
	 */
	public static Integer detector(ServerLevel level, MicroMachines.Cell c,
			MicroStation st, BlockState s,
			Map<MicroMachines.Cell, BlockState> states,
			Map<MicroMachines.Cell, Integer> previous) {
		if (s.is(Blocks.TARGET)) {
			// A target holds signal while delay counts down: delay 3 with signal 10 returns 10
			// three times, then 0.
			int p = st.delay > 0 ? st.signal : 0;
			if (st.delay > 0) st.delay--;
			BlockState next = s.setValue(BlockStateProperties.POWER, p);
			if (next != s) MicroMachines.set(level, c, next);
			return p;
		}
		if (s.getBlock() instanceof LightningRodBlock) {
			Vec3 p = MicroMachines.center(c.pos(), c.index());
			if (!level.getEntitiesOfClass(LightningBolt.class,
					new AABB(p, p)
							.inflate(0.1)).isEmpty()) st.delay = 4;
			int power = st.delay > 0 ? 15 : 0;
			if (st.delay > 0) st.delay--;
			BlockState next = s.setValue(BlockStateProperties.POWERED, power > 0);
			if (next != s) MicroMachines.set(level, c, next);
			return power;
		}
		if (s.is(Blocks.TRAPPED_CHEST)) return Math.min(15, st.viewers());
		// The shrieker triggers on an adjacent sculk sensor powered last pass, or on a player
		// micro-mining right at it. It sets a 50-tick delay during which triggers are ignored.
		// SHRIEKING shows while delay exceeds 5, and the shrieker itself never outputs power.
		if (s.is(Blocks.SCULK_SHRIEKER)) {
			boolean trigger = false;
			for (Direction d : Direction.values()) {
				MicroMachines.Cell side = c.next(d);
				if (states.get(side) != null && states.get(side).getBlock() instanceof SculkSensorBlock
						&& previous.getOrDefault(side, 0) > 0) trigger = true;
			}
			Vec3 p = MicroMachines.center(c.pos(), c.index());
			if (!level.getEntitiesOfClass(Player.class,
					new AABB(p, p)
							.inflate(0.04, 0.08, 0.04),
					MicroEditing::isMicroMining).isEmpty()) trigger = true;
			if (st.delay > 0) st.delay--;
			else if (trigger) {
				st.delay = 50;
				level.playSound(null, c.pos(),
						SoundEvents.SCULK_SHRIEKER_SHRIEK,
						SoundSource.BLOCKS, 0.3F, 1F);
			}
			BlockState next = s.setValue(SculkShriekerBlock.SHRIEKING,
					st.delay > 5);
			if (next != s) MicroMachines.set(level, c, next);
			return 0;
		}
		if (s.getBlock() instanceof TripWireHookBlock) {
			Direction f = s.getValue(TripWireHookBlock.FACING);
			MicroMachines.Cell at = c;
			ArrayList<MicroMachines.Cell> wires = new ArrayList<>();
			boolean attached = false;
			boolean triggered = false;
			// Scans up to 41 cells along the facing. It is attached only when every cell passed is
			// tripwire and a hook facing back is met at least two cells away. Any armed wire with
			// a non-spectator entity in its small box triggers it.
			for (int i = 1; i <= 41; i++) {
				at = at.next(f);
				BlockState wire = MicroMachines.state(level, at);
				if (wire.getBlock() instanceof TripWireHookBlock) {
					attached = i > 1 && wire.getValue(TripWireHookBlock.FACING) == f.getOpposite();
					break;
				}
				if (!wire.is(Blocks.TRIPWIRE)) break;
				wires.add(at);
				Vec3 p = MicroMachines.center(at.pos(), at.index());
				if (!wire.getValue(TripWireBlock.DISARMED)
						&& !level.getEntities((Entity) null,
								new AABB(p, p)
										.inflate(0.03125, 0.01, 0.03125),
								e -> !e.isSpectator()).isEmpty()) {
					triggered = true;
				}
			}
			for (MicroMachines.Cell wire : wires) {
				BlockState current = MicroMachines.state(level, wire);
				BlockState next = current.setValue(TripWireBlock.ATTACHED, attached)
						.setValue(TripWireBlock.POWERED, attached && triggered);
				if (next != current) MicroMachines.set(level, wire, next);
			}
			BlockState next = s.setValue(TripWireHookBlock.ATTACHED, attached)
					.setValue(TripWireHookBlock.POWERED, attached && triggered);
			if (next != s) MicroMachines.set(level, c, next);
			return attached && triggered ? 15 : 0;
		}
		// Tripwire emits nothing itself; the hook scan above drives it.
		if (s.is(Blocks.TRIPWIRE)) return 0;
		// total is the phase: 0 listens, and 1 waits for the vibration to arrive. 2 is active for
		// 15 ticks, emitting burn, and 3 cools down for 5 ticks before returning to 0. cook keeps
		// the matched frequency.
		if (s.getBlock() instanceof SculkSensorBlock) {
			if (st.delay > 0) st.delay--;
			if (st.total == 1 && st.delay == 0) {
				st.total = 2;
				st.delay = 15;
			} else if (st.total == 2 && st.delay == 0) {
				st.total = 3;
				st.delay = 5;
			} else if (st.total == 3 && st.delay == 0) st.total = 0;
			if (st.total == 0) {
				Vec3 origin = MicroMachines.center(c.pos(), c.index());
				boolean calibrated = s.getBlock() instanceof CalibratedSculkSensorBlock;
				// A calibrated sensor hears twice as far. A nonzero input on its back face, read
				// from last pass's powers, admits only vibrations of that frequency.
				double range = calibrated ? 1 : 0.5;
				int filter = calibrated ? input(level, states, previous,
						c, s.getValue(CalibratedSculkSensorBlock.FACING)
								.getOpposite()) : 0;
				for (Vibration v : vibrations.getOrDefault(level, List.of())) {
					double distance = origin.distanceTo(v.position);
					// Events closer than 1.0E-5 are ignored.
					if (distance > range || distance < 1.0E-5
							|| filter != 0 && filter != v.frequency
							|| occluded(level, origin, v.position)) continue;
					st.cook = v.frequency;
					// For a vibration 0.25 away within range 0.5, burn is 15 − 7 = 8 and the
					// arrival delay is ceil(2.0) = 2 ticks.
					st.burn = Math.max(1, 15 - (int) (15 * distance / range));
					st.total = 1;
					st.delay = Math.max(1, (int) Math.ceil(distance * 8));
					break;
				}
			}
			int power = st.total == 2 ? st.burn : 0;
			SculkSensorPhase phase = st.total == 2
					? SculkSensorPhase.ACTIVE
					: st.total == 3 ? SculkSensorPhase.COOLDOWN : SculkSensorPhase.INACTIVE;
			BlockState next = s.setValue(SculkSensorBlock.PHASE, phase)
					.setValue(SculkSensorBlock.POWER, power);
			if (next != s) MicroMachines.set(level, c, next);
			st.setChanged();
			return power;
		}
		return null;
	}

	/**
	 * Samples the segment every 1/32 block at interior points only, so 0.5 blocks gives 16 steps
	 * and 15 samples; any wool sample blocks the vibration.
	 */
	private static boolean occluded(Level level, Vec3 from, Vec3 to) {
		int steps = Math.max(1, (int) Math.ceil(
				from.distanceTo(to) * 32));
		for (int i = 1; i < steps; i++) {
			Vec3 p = from.lerp(to, i / (double) steps);
			BlockPos pos = BlockPos.containing(p);
			// Inside a micro host the sample is resolved to the cell at its offset within that
			// block.
			BlockState s = level.getBlockEntity(pos) instanceof MicroBlockEntity be
					? be.cell(MicroEditing.localIndex(
					p.subtract(Vec3.atLowerCornerOf(pos)))) : level.getBlockState(pos);
			if (s.is(BlockTags.WOOL)) return true;
		}
		return false;
	}

}
