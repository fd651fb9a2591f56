/*
 * Simulates redstone behaviour for micro-scale blocks, each held as a MicroStation inside a
 * MicroBlockEntity host. Hosts join through track and are kept in a weakly keyed set. tick runs
 * solve on every second game tick. solve batches host updates and computes each station's own
 * output from the signals of the previous solve. It then spreads that power through wires with a
 * queue, writes the results back, and fires the effects: lamps, doors, pistons, dispensers,
 * crafters, note blocks and TNT. use handles direct player interaction, and clear resets the
 * shared state here and in MicroSignals and MicroRedstoneBridge.
 */
package net.lanrazo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.CopperBulbBlock;
import net.minecraft.world.level.block.DaylightDetectorBlock;
import net.minecraft.world.level.block.DiodeBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.DropperBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.block.NoteBlock;
import net.minecraft.world.level.block.ObserverBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.RedstoneWireBlock;
import net.minecraft.world.level.block.RepeaterBlock;
import net.minecraft.world.level.block.SculkSensorBlock;
import net.minecraft.world.level.block.SculkShriekerBlock;
import net.minecraft.world.level.block.TargetBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.WeightedPressurePlateBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ComparatorMode;
import net.minecraft.world.level.block.state.properties.PistonType;
import net.minecraft.world.level.block.state.properties.RedstoneSide;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;

/** Microscopic circuitry: levers, buttons, torches, wires, repeaters, pistons and doors. */
public final class MicroCircuits {
	/**
	 * Power lost at each wire-to-wire step while spreading: a wire at 15 offers 14 to the next
	 * wire, while a non-wire source offers its full power.
	 */
	private static final int WIRE_FALLOFF = 1;
	/**
	 * Weakly keyed, so a host drops out once nothing else holds it; solve also removes hosts that
	 * are removed or have no level.
	 */
	private static final Set<MicroBlockEntity> active = Collections.newSetFromMap(new WeakHashMap<>());
	/**
	 * Last block state seen in front of each observer station; a change between solves triggers a
	 * pulse.
	 */
	private static final Map<MicroStation, BlockState> observed = new WeakHashMap<>();

	/**
	 * A host must be registered here before any of its stations take part in solve.
	 */
	public static void track(MicroBlockEntity be) { active.add(be); }

	/**
	 * Drops every tracked host and observer memory, and the signal and bridge caches as well.
	 */
	public static void clear() {
		active.clear();
		observed.clear();
		MicroSignals.clear();
		MicroRedstoneBridge.clear();
	}

	public static boolean isCircuit(BlockState s) {
		Block b = s.getBlock();
		return b instanceof RedstoneWireBlock || b instanceof LeverBlock || b instanceof ButtonBlock
				|| b instanceof RedstoneTorchBlock || b instanceof DiodeBlock || b instanceof PressurePlateBlock
				|| b instanceof WeightedPressurePlateBlock || b instanceof PistonBaseBlock || b instanceof DoorBlock
				|| b instanceof TrapDoorBlock || b instanceof FenceGateBlock
				|| s.is(Blocks.REDSTONE_BLOCK) || s.is(Blocks.REDSTONE_LAMP)
				|| b instanceof TargetBlock || b instanceof LightningRodBlock || b instanceof SculkShriekerBlock
				|| b instanceof TripWireHookBlock || b instanceof SculkSensorBlock || b instanceof BaseRailBlock
				|| b instanceof CopperBulbBlock
				|| s.is(Blocks.TRIPWIRE) || s.is(Blocks.OBSERVER) || s.is(Blocks.NOTE_BLOCK)
				|| s.is(Blocks.TNT) || s.is(Blocks.DAYLIGHT_DETECTOR);
	}

	public static boolean usesVanillaShape(BlockState state) { return isCircuit(state) || state.getBlock() instanceof PistonHeadBlock; }

	/**
	 * Returns true when the interaction was handled. Flint and steel on TNT starts a 40-solve
	 * fuse, which is 80 game ticks when driven by tick.
	 */
	public static boolean use(MicroStation station, Player player) {
		BlockState s = station.state();
		if (s.is(Blocks.TNT) && player.getMainHandItem().is(Items.FLINT_AND_STEEL)) { station.delay = 40; return true; }
		if (s.getBlock() instanceof DoorBlock || s.getBlock() instanceof TrapDoorBlock || s.getBlock() instanceof FenceGateBlock) {
			// Iron doors and trapdoors ignore the hand, so only power moves them.
			if (s.is(Blocks.IRON_DOOR) || s.is(Blocks.IRON_TRAPDOOR)) return false;
			var cell = new MicroMachines.Cell(station.owner.getBlockPos(), station.index);
			// Toggles OPEN but keeps the current POWERED value, so the next power edge in solve
			// still works correctly.
			if (s.getBlock() instanceof DoorBlock) MicroDoors.open(station.owner.getLevel(), cell, s, !s.getValue(DoorBlock.OPEN), s.getValue(DoorBlock.POWERED));
			else MicroMachines.set(station.owner.getLevel(), cell, s.cycle(BlockStateProperties.OPEN));
			return true;
		}
		// Other interactive blocks cycle one property: detector inversion, repeater delay,
		// comparator mode, or note pitch, which also plays the note.
		if (!(s.getBlock() instanceof LeverBlock) && !(s.getBlock() instanceof ButtonBlock)) {
			if (s.is(Blocks.DAYLIGHT_DETECTOR)) { MicroMachines.set(station.owner.getLevel(), new MicroMachines.Cell(station.owner.getBlockPos(), station.index), s.cycle(DaylightDetectorBlock.INVERTED)); return true; }
			if (s.getBlock() instanceof RepeaterBlock) { MicroMachines.set(station.owner.getLevel(), new MicroMachines.Cell(station.owner.getBlockPos(), station.index), s.cycle(RepeaterBlock.DELAY)); return true; }
			if (s.getBlock() instanceof ComparatorBlock) { MicroMachines.set(station.owner.getLevel(), new MicroMachines.Cell(station.owner.getBlockPos(), station.index), s.cycle(ComparatorBlock.MODE)); return true; }
			if (s.is(Blocks.NOTE_BLOCK)) { s = s.cycle(NoteBlock.NOTE); MicroMachines.set(station.owner.getLevel(), new MicroMachines.Cell(station.owner.getBlockPos(), station.index), s); note(station, s); return true; }
			return false;
		}
		// Buttons always switch on, while levers toggle. A button's delay is counted down once per
		// solve and releases it at zero, so a wooden button stays on for 15 solves and others for
		// 10.
		s = s.setValue(BlockStateProperties.POWERED, s.getBlock() instanceof ButtonBlock || !s.getValue(BlockStateProperties.POWERED));
		if (s.getBlock() instanceof ButtonBlock) station.delay = s.is(BlockTags.WOODEN_BUTTONS) ? 15 : 10;
		MicroMachines.set(station.owner.getLevel(), new MicroMachines.Cell(station.owner.getBlockPos(), station.index), s);
		station.owner.getLevel().gameEvent(player, GameEvent.BLOCK_ACTIVATE, MicroMachines.center(station.owner.getBlockPos(), station.index));
		return true;
	}

	/**
	 * Strongest signal among the six adjacent stations, or 0 when none are present.
	 */
	private static int neighbor(Map<MicroMachines.Cell, MicroStation> nodes, MicroMachines.Cell cell) {
		int power = 0;
		for (var d : Direction.values()) {
			MicroStation n = nodes.get(cell.next(d));
			if (n != null) power = Math.max(power, n.signal);
		}
		return power;
	}

	public static void tick(ServerLevel level) {
		// Odd game times are skipped, so every delay counted in solves lasts two game ticks.
		if (level.getGameTime() % 2 != 0) return;
		solve(level);
	}

	static void solve(ServerLevel level) {
		active.removeIf(host -> host.isRemoved() || host.getLevel() == null);
		// Only hosts in this level whose chunk is loaded are solved.
		var hosts = active.stream().filter(host -> host.getLevel() == level && level.hasChunkAt(host.getBlockPos())).toList();
		// The finally block makes sure every host that began updates also ends them, even if
		// solving throws.
		for (MicroBlockEntity be : hosts) be.beginUpdates();
		try {
			solveHosts(level, hosts);
		} finally {
			for (MicroBlockEntity be : hosts) be.endUpdates();
		}
		// Runs after endUpdates, so the bridge and the signal pruning see the settled states.
		MicroRedstoneBridge.publish(level, hosts);
		MicroSignals.prune(level);
	}

	/**
	 * Works in three passes: station outputs, wire spreading, then write-back and effects. All
	 * reads in the first pass use last solve's signals.
	 */
	private static void solveHosts(ServerLevel level, List<MicroBlockEntity> hosts) {
		// Snapshot of every station and its block state, keyed by cell across all hosts.
		Map<MicroMachines.Cell, MicroStation> nodes = new HashMap<>();
		Map<MicroMachines.Cell, BlockState> states = new HashMap<>();
		for (MicroBlockEntity be : hosts) for (MicroStation st : be.stations.values()) {
			var cell = new MicroMachines.Cell(be.getBlockPos(), st.index);
			nodes.put(cell, st);
			states.put(cell, be.cell(st.index));
		}
		// Signals from the previous solve. Reading these instead of live values keeps results
		// independent of HashMap iteration order.
		Map<MicroMachines.Cell, Integer> previous = new HashMap<>();
		nodes.forEach((key, station) -> previous.put(key, station.signal));
		// powers holds this solve's values; queue holds cells whose power still has to spread into
		// wires.
		Map<MicroMachines.Cell, Integer> powers = new HashMap<>();
		var queue = new ArrayDeque<MicroMachines.Cell>();

		// Compute each station's own output from last solve's signals, then spread it through the wires.
		for (var entry : nodes.entrySet()) {
			var c = entry.getKey();
			var st = entry.getValue();
			var s = states.get(c);
			int power = 0;
			// MicroSignals handles some kinds itself; a non-null result takes precedence over
			// every branch below.
			var detected = MicroSignals.detector(level, c, st, s, states, previous);
			if (detected != null) power = detected;
			else if (s.is(Blocks.DETECTOR_RAIL)) {
				power = MicroRails.detector(level, c);
				BlockState next = s.setValue(BlockStateProperties.POWERED, power > 0);
				if (next != s) MicroMachines.set(level, c, next);
			}
			else if (s.is(Blocks.REDSTONE_BLOCK)) power = 15;
			else if (s.getBlock() instanceof LeverBlock || s.getBlock() instanceof ButtonBlock) {
				// Pre-decrement: a button set to 10 becomes unpowered on the tenth solve after it
				// is pressed.
				if (s.getBlock() instanceof ButtonBlock && st.delay > 0 && --st.delay == 0) {
					s = s.setValue(BlockStateProperties.POWERED, false);
					MicroMachines.set(level, c, s);
				}
				power = s.getValue(BlockStateProperties.POWERED) ? 15 : 0;
			}
			else if (s.getBlock() instanceof PressurePlateBlock || s.getBlock() instanceof WeightedPressurePlateBlock) {
				var point = MicroMachines.center(c.pos(), c.index());
				// Counts entities in a box 1/16 wide and 0.08 tall at the cell centre. A light
				// plate gives min(15, count); a heavy plate gives ceil(count × 0.1), so 3 entities
				// give 1 and 11 give 2.
				int count = level.getEntities(null, new AABB(point.x - 0.03125, point.y - 0.04, point.z - 0.03125,
						point.x + 0.03125, point.y + 0.04, point.z + 0.03125)).size();
				if (s.getBlock() instanceof WeightedPressurePlateBlock)
					power = Math.min(15, (int) Math.ceil(count * (s.is(Blocks.LIGHT_WEIGHTED_PRESSURE_PLATE) ? 1 : 0.1)));
				else power = count > 0 ? 15 : 0;
				// Weighted plates carry an analog POWER, while plain plates only carry POWERED.
				BlockState next = s.hasProperty(BlockStateProperties.POWER)
						? s.setValue(BlockStateProperties.POWER, power)
						: s.setValue(BlockStateProperties.POWERED, power > 0);
				if (next != s) MicroMachines.set(level, c, next);
			}
			else if (s.getBlock() instanceof RedstoneTorchBlock) {
				// A wall torch hangs on the cell opposite its facing, and a floor torch on the
				// cell below. Each later rule that applies overrides the earlier inversion, so a
				// micro station on the support cell has the final word.
				var attached = c.next(s.hasProperty(BlockStateProperties.HORIZONTAL_FACING) ? s.getValue(BlockStateProperties.HORIZONTAL_FACING).getOpposite() : Direction.DOWN);
				power = MicroSignals.around(level, states, previous, attached) == 0 ? 15 : 0;
				var supportSide = s.hasProperty(BlockStateProperties.HORIZONTAL_FACING) ? s.getValue(BlockStateProperties.HORIZONTAL_FACING).getOpposite() : Direction.DOWN;
				if (MicroRedstoneBridge.normalNeighbor(level, c, supportSide) != null)
					power = MicroRedstoneBridge.input(level, c, supportSide, false) == 0 ? 15 : 0;
				if (states.get(attached) != null) {
					power = previous.getOrDefault(attached, 0) == 0 ? 15 : 0;
				}
				// Burnout: too many toggles within the window switch the torch off for a while.
				if (st.total > 0) st.total--;
				else { st.total = 30; st.cook = 0; }
				if (st.burn > 0) { st.burn--; power = 0; }
				else if ((st.signal > 0) != (power > 0) && ++st.cook >= 8) { st.burn = 80; power = 0; }
				if (s.hasProperty(BlockStateProperties.LIT) && s.getValue(BlockStateProperties.LIT) != power > 0)
					MicroMachines.set(level, c, s.setValue(BlockStateProperties.LIT, power > 0));
			}
			else if (s.is(Blocks.DAYLIGHT_DETECTOR)) {
				// Full power only when the host position sees the sky in daylight; the inverted
				// mode gives 15 minus that.
				power = level.canSeeSky(c.pos()) && level.isBrightOutside() ? 15 : 0;
				if (s.getValue(DaylightDetectorBlock.INVERTED)) power = 15 - power;
			}
			else if (s.is(Blocks.OBSERVER)) {
				// A world block adjacent on that side is preferred over the micro cell in front.
				// States are compared by identity, and the first sighting never fires.
				var front = c.next(s.getValue(ObserverBlock.FACING));
				BlockState now = MicroRedstoneBridge.normalNeighbor(level, c, s.getValue(ObserverBlock.FACING));
				if (now == null) now = MicroMachines.state(level, front);
				var observedBefore = observed.put(st, now);
				// A change sets delay 2, so the observer outputs 15 for two solves and then stops.
				if (observedBefore != null && observedBefore != now) st.delay = 2;
				power = st.delay > 0 ? 15 : 0;
				if (st.delay > 0) st.delay--;
			}
			else if (s.getBlock() instanceof DiodeBlock) {
				// FACING points at the input side here: behind is the cell one step along it. For
				// comparators, each later source below overrides the earlier ones.
				var direction = s.getValue(DiodeBlock.FACING);
				var behind = nodes.get(c.next(direction));
				int input = MicroSignals.input(level, states, previous, c, direction);
				var normalRear = MicroRedstoneBridge.normalNeighbor(level, c, direction);
				if (s.getBlock() instanceof ComparatorBlock && normalRear != null && normalRear.hasAnalogOutputSignal())
					input = normalRear.getAnalogOutputSignal(level, c.next(direction).pos(), direction);
				if (s.getBlock() instanceof ComparatorBlock && behind != null && behind.state().getBlock() instanceof SculkSensorBlock)
					input = behind.total == 2 ? behind.cook : 0;
				if (s.getBlock() instanceof ComparatorBlock && behind != null && behind.state().getBlock() instanceof CopperBulbBlock)
					input = behind.state().getValue(BlockStateProperties.LIT) ? 15 : 0;
				if (s.getBlock() instanceof ComparatorBlock && behind != null && behind.getContainerSize() > 0) {
					double fullness = 0;
					// Sums each stack's fill fraction. A 9-slot station with one full stack gives
					// 1 + (int)(14 × 1 / 9) = 2; any item gives at least 1.
					for (ItemStack stack : behind.items) if (!stack.isEmpty()) fullness += stack.getCount() / (double) stack.getMaxStackSize();
					input = fullness == 0 ? 0 : 1 + (int) (14 * fullness / behind.getContainerSize());
				}
				if (s.getBlock() instanceof RepeaterBlock) {
					boolean locked = MicroSignals.locked(level, states, previous, c, s);
					if (s.getValue(RepeaterBlock.LOCKED) != locked)
						MicroMachines.set(level, c, s.setValue(RepeaterBlock.LOCKED, locked));
					// A locked repeater holds its previous output and skips the shared bookkeeping
					// below, but it still seeds the queue.
					if (locked) { power = st.signal; powers.put(c, power); if (power > 0) queue.add(c); continue; }
					// Output is digital. delay counts consecutive solves in which the target
					// differs from the output, and the output switches when the count reaches
					// DELAY. At DELAY 3, for example, it switches on the third solve.
					int target = input > 0 ? 15 : 0;
					if (target != st.signal) {
						if (++st.delay >= s.getValue(RepeaterBlock.DELAY)) {
							power = target;
							st.delay = 0;
						} else {
							power = st.signal;
						}
					} else {
						power = target;
						st.delay = 0;
					}
				} else {
					// The side input is the stronger of the two sides. With input 10 and side 4,
					// subtract mode gives 6 and compare mode gives 10; with side 12, compare gives
					// 0.
					int side = Math.max(MicroSignals.input(level, states, previous, c, direction.getClockWise()),
							MicroSignals.input(level, states, previous, c, direction.getCounterClockWise()));
					power = s.getValue(ComparatorBlock.MODE) == ComparatorMode.SUBTRACT ? Math.max(0, input - side) : (input >= side ? input : 0);
				}
			}
			powers.put(c, power);
			if (power > 0) queue.add(c);
		}
		// Frozen copy, so each wire seeds only from station outputs and not from other wires
		// seeded in this same loop.
		var sourcePowers = Map.copyOf(powers);
		for (var entry : states.entrySet()) {
			if (!(entry.getValue().getBlock() instanceof RedstoneWireBlock)) continue;
			int p = MicroSignals.around(level, states, sourcePowers, entry.getKey());
			if (p > powers.getOrDefault(entry.getKey(), 0)) { powers.put(entry.getKey(), p); queue.add(entry.getKey()); }
		}

		// A cell is queued again only when its power rises. Stored values are capped at 15 and
		// each wire step loses one, so the loop ends.
		while (!queue.isEmpty()) {
			var from = queue.removeFirst();
			int power = powers.get(from);
			var source = states.get(from);
			for (var direction : Direction.values()) {
				if (MicroSignals.emitted(source, power, direction) == 0) continue;
				// A torch never powers the cell it hangs on, and wires don't pass power straight
				// up or down.
				if (source.getBlock() instanceof RedstoneTorchBlock && direction == (source.hasProperty(BlockStateProperties.HORIZONTAL_FACING) ? source.getValue(BlockStateProperties.HORIZONTAL_FACING).getOpposite() : Direction.DOWN)) continue;
				if (source.getBlock() instanceof RedstoneWireBlock && direction.getAxis() == Direction.Axis.Y) continue;
				var to = MicroSignals.wireNeighbor(level, states, from, direction);
				var target = states.get(to);
				if (target == null || !(target.getBlock() instanceof RedstoneWireBlock)) continue;
				int offered = power - (source.getBlock() instanceof RedstoneWireBlock ? WIRE_FALLOFF : 0);
				if (offered > powers.getOrDefault(to, 0)) { powers.put(to, offered); queue.add(to); }
			}
		}

		// Rails receive the final wire-spread powers before the write-back.
		MicroRails.solve(level, states, powers);

		for (var entry : nodes.entrySet()) {
			var c = entry.getKey();
			var st = entry.getValue();
			// Skips stations whose host was removed or whose slot was replaced during this solve.
			if (st.owner.isRemoved() || st.owner.stations.get(st.index) != st) continue;
			var s = states.get(c); int old = st.signal, power = powers.getOrDefault(c, 0);
			// A consumer with no power of its own picks up the strongest surrounding power.
			// Sources are excluded so their computed output stands.
			if (!(s.getBlock() instanceof RedstoneWireBlock) && power == 0 && !isSource(s)) power = MicroSignals.around(level, states, powers, c);
			if (s.getBlock() instanceof DoorBlock) {
				var partner = MicroDoors.partner(level, c, s);
				// Both door halves react to power next to either half.
				if (partner != null) power = Math.max(power, MicroSignals.around(level, states, powers, partner));
			}
			st.signal = power;
			if (s.getBlock() instanceof CopperBulbBlock) {
				BlockState next = s.setValue(BlockStateProperties.POWERED, power > 0);
				// A copper bulb toggles LIT only on a rising edge, so staying powered keeps its
				// current light.
				if (power > 0 && old == 0) next = next.cycle(BlockStateProperties.LIT);
				if (next != s) MicroMachines.set(level, c, next);
			}
			if (s.getBlock() instanceof DiodeBlock && s.getValue(DiodeBlock.POWERED) != power > 0)
				MicroMachines.set(level, c, MicroMachines.state(level, c).setValue(DiodeBlock.POWERED, power > 0));
			if (s.is(Blocks.OBSERVER) && s.getValue(ObserverBlock.POWERED) != power > 0)
				MicroMachines.set(level, c, s.setValue(ObserverBlock.POWERED, power > 0));
			if (s.getBlock() instanceof RedstoneWireBlock) {
				BlockState wire = s.setValue(RedstoneWireBlock.POWER, power);
				for (Direction direction : Direction.Plane.HORIZONTAL) {
					var connection = MicroSignals.wireNeighbor(level, states, c, direction);
					BlockState adjacent = states.get(connection);
					if (adjacent == null) adjacent = MicroRedstoneBridge.normalNeighbor(level, c, direction);
					// A side connects when its neighbour is functional. It is UP when the
					// neighbour's centre sits higher than this cell's centre, and SIDE otherwise.
					wire = wire.setValue(RedstoneWireBlock.PROPERTY_BY_DIRECTION.get(direction), adjacent != null && MicroMachines.functional(adjacent)
							? (MicroMachines.center(connection.pos(), connection.index()).y > MicroMachines.center(c.pos(), c.index()).y ? RedstoneSide.UP : RedstoneSide.SIDE) : RedstoneSide.NONE);
				}
				if (wire != s) MicroMachines.set(level, c, wire);
			}
			if (s.is(Blocks.REDSTONE_LAMP) && s.getValue(BlockStateProperties.LIT) != power > 0)
				MicroMachines.set(level, c, s.setValue(BlockStateProperties.LIT, power > 0));
			// Openables change only on a power edge, so a hand-opened door stays open until power
			// next changes.
			if (s.getBlock() instanceof DoorBlock && (old > 0) != (power > 0))
				MicroDoors.open(level, c, MicroMachines.state(level, c), power > 0, power > 0);
			if ((s.getBlock() instanceof TrapDoorBlock || s.getBlock() instanceof FenceGateBlock) && (old > 0) != (power > 0))
				MicroMachines.set(level, c, s.setValue(BlockStateProperties.OPEN, power > 0));
			if (s.getBlock() instanceof PistonBaseBlock && s.getValue(PistonBaseBlock.EXTENDED) != power > 0) piston(level, c, s, power > 0);
			// Rising-edge actions: dispensers, crafters and note blocks fire once per pulse, and
			// TNT arms its fuse.
			if (power > 0 && old == 0) {
				if (s.getBlock() instanceof DispenserBlock) eject(st);
				if (s.is(Blocks.CRAFTER)) craft(st, level);
				if (s.is(Blocks.NOTE_BLOCK)) note(st, s);
				if (s.is(Blocks.TNT)) st.delay = 40;
			}
			// The fuse counts down every solve, including the arming solve, so 40 becomes 39 at
			// once; the TNT explodes when it reaches zero.
			if (s.is(Blocks.TNT) && st.delay > 0 && --st.delay == 0) explode(level, c);
			// Marks the station changed only when its signal differs from the last solve.
			if (old != power) st.setChanged();
		}
	}

	/**
	 * Kinds whose power comes from the first pass. The write-back never replaces a zero from these
	 * with surrounding power.
	 */
	static boolean isSource(BlockState s) {
		return s.is(Blocks.TARGET) || s.getBlock() instanceof LightningRodBlock || s.is(Blocks.TRAPPED_CHEST) || s.is(Blocks.SCULK_SHRIEKER) || s.is(Blocks.DETECTOR_RAIL) || s.getBlock() instanceof TripWireHookBlock || s.getBlock() instanceof SculkSensorBlock || s.is(Blocks.TRIPWIRE)
			|| s.is(Blocks.REDSTONE_BLOCK) || s.getBlock() instanceof LeverBlock
			|| s.getBlock() instanceof ButtonBlock || s.getBlock() instanceof RedstoneTorchBlock
			|| s.getBlock() instanceof DiodeBlock || s.is(Blocks.OBSERVER) || s.getBlock() instanceof PressurePlateBlock
			|| s.getBlock() instanceof WeightedPressurePlateBlock || s.is(Blocks.DAYLIGHT_DETECTOR);
	}

	/**
	 * The instrument comes from the cell below, unless the block above works above a note block.
	 * Pitch is 2^((note − 12) / 12): note 0 gives 0.5, 12 gives 1.0 and 24 gives 2.0.
	 */
	private static void note(MicroStation st, BlockState s) {
		var l = st.owner.getLevel(); var c = new MicroMachines.Cell(st.owner.getBlockPos(), st.index);
		var instrument = MicroMachines.state(l, c.next(Direction.DOWN)).instrument();
		var above = MicroMachines.state(l, c.next(Direction.UP)).instrument();
		if (above.worksAboveNoteBlock()) instrument = above;
		if (s.getValue(NoteBlock.INSTRUMENT) != instrument) MicroMachines.set(l, c, s.setValue(NoteBlock.INSTRUMENT, instrument));
		l.playSound(null, st.owner.getBlockPos(), instrument.getSoundEvent().value(), SoundSource.BLOCKS, .4f, instrument.isTunable() ? (float) Math.pow(2, (s.getValue(NoteBlock.NOTE) - 12) / 12.) : 1);
	}

	private static void piston(Level level, MicroMachines.Cell base, BlockState state, boolean extend) {
		var direction = state.getValue(PistonBaseBlock.FACING);
		var first = base.next(direction);
		// Collects the non-air cells ahead. A thirteenth cell, bedrock or a functional block
		// aborts the whole push.
		if (extend) {
			var pushed = new ArrayList<MicroMachines.Cell>();
			var at = first;
			while (!MicroMachines.state(level, at).isAir()) {
				if (pushed.size() == 12 || MicroMachines.state(level, at).is(Blocks.BEDROCK) || MicroMachines.functional(MicroMachines.state(level, at))) return;
				pushed.add(at); at = at.next(direction);
			}
			// The cell after the line must be allowed as a host position.
			if (!MicroLimits.host(level, at.pos())) return;
			var destination = MicroMachines.center(at.pos(), at.index());
			// Don't push into a cell occupied by a living entity.
			if (!level.getEntities((Entity) null, new AABB(destination, destination).inflate(1.0 / 32),
					entity -> entity instanceof net.minecraft.world.entity.LivingEntity).isEmpty()) return;
			// Copies from the far end backwards, so each cell moves into a slot already copied
			// onward.
			for (int i = pushed.size() - 1; i >= 0; i--) {
				var cell = pushed.get(i);
				MicroMachines.copyCell(level, cell, cell.next(direction));
			}
			MicroMachines.set(level, first, Blocks.PISTON_HEAD.defaultBlockState().setValue(PistonHeadBlock.FACING, direction)
					.setValue(PistonHeadBlock.TYPE, state.is(Blocks.STICKY_PISTON) ? PistonType.STICKY : PistonType.DEFAULT));
			MicroMachines.set(level, base, state.setValue(PistonBaseBlock.EXTENDED, true));
		} else {
			// Retracting removes the head only if one is there; a sticky piston then pulls back
			// one plain, non-bedrock cell and clears its old place.
			if (MicroMachines.state(level, first).is(Blocks.PISTON_HEAD)) MicroMachines.set(level, first, Blocks.AIR.defaultBlockState());
			if (state.is(Blocks.STICKY_PISTON)) {
				var next = first.next(direction);
				var block = MicroMachines.state(level, next);
				if (!block.isAir() && !block.is(Blocks.BEDROCK) && !MicroMachines.functional(block)) { MicroMachines.copyCell(level, next, first); MicroMachines.set(level, next, Blocks.AIR.defaultBlockState()); }
			}
			MicroMachines.set(level, base, state.setValue(PistonBaseBlock.EXTENDED, false));
		}
	}

	/**
	 * Acts on the first non-empty stack only. It tries, in order: a dispenser's special use,
	 * insertion into a station in front, placing a non-fragile block into air (dispensers only),
	 * and finally dropping a single item.
	 */
	private static void eject(MicroStation st) {
		var l = st.owner.getLevel(); var c = new MicroMachines.Cell(st.owner.getBlockPos(), st.index);
		Direction facing = st.state().getValue(DispenserBlock.FACING);
		var dest = c.next(facing);
		MicroSounds.play(l, c, st.isEmpty() ? SoundEvents.DISPENSER_FAIL : SoundEvents.DISPENSER_DISPENSE);
		for (ItemStack item : st.items) {
			if (item.isEmpty()) continue;
			if (!(st.state().getBlock() instanceof DropperBlock) && dispenserSpecial(st, item, dest, facing)) return;
			var target = MicroMachines.get(l, dest);
			if (target != null && MicroMachines.insert(target, item)) { st.setChanged(); return; }
			if (!(st.state().getBlock() instanceof DropperBlock) && item.getItem() instanceof BlockItem block && !MicroMaterials.breaksNormally(block.getBlock().defaultBlockState()) && MicroMachines.state(l, dest).isAir()) {
				var state = block.getBlock().defaultBlockState();
				// Placement stops without using the item when the cell or contents limits refuse
				// it.
				if (!MicroLimits.cell(l, dest, state) || !MicroLimits.contents(item)) return;
				MicroMachines.set(l, dest, state);
				MicroMachines.setShaped(l, dest, MicroShapes.partial(state));
				if (l.getBlockEntity(dest.pos()) instanceof MicroBlockEntity be) MicroMachines.installed(be, dest.index(), state, item);
			} else Block.popResource(l, dest.pos(), item.copyWithCount(1));
			item.shrink(1); st.setChanged(); return;
		}
	}

	/**
	 * Returns true when the item was used up in its special way. It applies only on the server and
	 * only to micro items.
	 */
	private static boolean dispenserSpecial(MicroStation station, ItemStack item, MicroMachines.Cell dest, Direction facing) {
		if (!(station.owner.getLevel() instanceof ServerLevel level) || !MicroItems.isMicro(item)) return false;
		Item remainder = null;
		if (item.is(Items.BONE_MEAL) && level.getBlockEntity(dest.pos()) instanceof MicroBlockEntity plants && plants.design().isShaped(dest.index())) {
			if (!MicroPlants.grow(level, dest, true, null)) return false;
			item.shrink(1); station.setChanged(); return true;
		}
		if (item.is(Items.WATER_BUCKET) || item.is(Items.LAVA_BUCKET)) {
			if (!MicroFluids.pour(level, dest, (item.is(Items.WATER_BUCKET) ? MicroFluids.WATER : MicroFluids.LAVA).defaultBlockState()))
				return false;
			remainder = Items.BUCKET;
		} else if (item.is(Items.BUCKET)) {
			var fluid = MicroMachines.state(level, dest);
			// An empty bucket takes fluid only from a liquid cell whose amount is 0, and it clears
			// that cell.
			if (!MicroFluids.liquid(fluid) || MicroFluids.amount(fluid) != 0) return false;
			remainder = fluid.is(MicroFluids.WATER) ? Items.WATER_BUCKET : Items.LAVA_BUCKET;
			MicroMachines.set(level, dest, Blocks.AIR.defaultBlockState());
		} else if (item.getItem() instanceof net.minecraft.world.item.MinecartItem) {
			if (!MicroRails.spawn(level, dest, item, facing)) return false;
		} else if (item.is(Items.FLINT_AND_STEEL) && MicroMachines.state(level, dest).is(Blocks.TNT)) {
			var tnt = MicroMachines.get(level, dest);
			if (tnt != null) { tnt.delay = 40; tnt.setChanged(); }
			return true;
		} else return false;
		item.shrink(1);
		if (remainder != null) {
			var returned = MicroItems.mark(new ItemStack(remainder));
			boolean inserted = false;
			// The bucket left over goes to the first empty slot that accepts it, or drops at the
			// host.
			for (int i = 0; i < station.getContainerSize(); i++) {
				if (station.getItem(i).isEmpty() && station.canPlaceItem(i, returned)) { station.setItem(i, returned); inserted = true; break; }
			}
			if (!inserted) Block.popResource(level, station.owner.getBlockPos(), returned);
		}
		station.setChanged();
		return true;
	}

	/**
	 * Treats the station's slots as a 3×3 grid. A failed match only plays the fail sound. A match
	 * takes one item from each filled slot and drops remainders at the host.
	 */
	private static void craft(MicroStation st, ServerLevel level) {
		var input = CraftingInput.of(3, 3, st.items.stream().map(MicroItems::recipeItem).toList());
		var recipe = level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level);
		MicroSounds.play(level, new MicroMachines.Cell(st.owner.getBlockPos(), st.index),
				recipe.isEmpty() ? SoundEvents.CRAFTER_FAIL : SoundEvents.CRAFTER_CRAFT);
		if (recipe.isEmpty()) return;
		var result = MicroItems.mark(recipe.get().value().assemble(input));
		var remaining = recipe.get().value().getRemainingItems(input);
		for (int i = 0; i < st.items.size(); i++) if (!st.getItem(i).isEmpty()) st.getItem(i).shrink(1);
		for (ItemStack stack : remaining) if (!stack.isEmpty()) Block.popResource(level, st.owner.getBlockPos(), MicroItems.mark(stack));
		var front = new MicroMachines.Cell(st.owner.getBlockPos(), st.index);
		var state = st.state();
		// The front is the cell along ORIENTATION's front when the state has it, otherwise the
		// crafter's own cell.
		if (state.hasProperty(BlockStateProperties.ORIENTATION)) front = front.next(state.getValue(BlockStateProperties.ORIENTATION).front());
		var target = MicroMachines.get(level, front);
		// Insert into the station in front; whatever doesn't fit is dropped there.
		while (!result.isEmpty() && target != null && MicroMachines.insert(target, result)) {}
		if (!result.isEmpty()) Block.popResource(level, front.pos(), result);
		st.setChanged();
	}

	/**
	 * Clears each cell whose offset (x, y, z) has x² + y² + z² ≤ 6. For example (2,1,1) is cleared
	 * but (2,2,0) is not. The walk uses Cell.next step by step, so it can cross into neighbouring
	 * hosts.
	 */
	public static void explode(ServerLevel l, MicroMachines.Cell origin) {
		for (int x = -2; x <= 2; x++) for (int y = -2; y <= 2; y++) for (int z = -2; z <= 2; z++) {
			if (x * x + y * y + z * z > 6) continue;
			var c = origin;
			for (int i = 0; i < Math.abs(x); i++) c = c.next(x < 0 ? Direction.WEST : Direction.EAST);
			for (int i = 0; i < Math.abs(y); i++) c = c.next(y < 0 ? Direction.DOWN : Direction.UP);
			for (int i = 0; i < Math.abs(z); i++) c = c.next(z < 0 ? Direction.NORTH : Direction.SOUTH);
			// Positions without a micro host are skipped; otherwise the cell's removed contents
			// drop and the cell becomes air.
			if (!(l.getBlockEntity(c.pos()) instanceof MicroBlockEntity be)) continue;
			ItemStack drop = MicroMachines.remove(be, c.index());
			if (!drop.isEmpty()) Block.popResource(l, c.pos(), drop);
			MicroMachines.set(l, c, Blocks.AIR.defaultBlockState());
		}
	}
}
