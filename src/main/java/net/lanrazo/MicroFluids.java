/*
 * Simulates micro-scale water and lava inside the sub-block cells of micro block entities on the
 * server, and handles micro buckets that scoop or pour those liquids. Design changes reach the
 * simulation through changed, newly seen hosts through track, and neighbouring block changes
 * through wakeBoundary; all three enqueue cells into a per-level Work record keyed by game time.
 * Each tick drains due cells up to a budget, computes every next state with step against the
 * unchanged world, then writes the results one host at a time and applies liquid effects to small
 * entities standing in wet hosts.
 */
package net.lanrazo;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.RedstoneWireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class MicroFluids {
	public static final Block WATER = register("micro_water");
	public static final Block LAVA = register("micro_lava");

	/**
	 * Both blocks have no collision or occlusion, and a strength of -1 makes them unbreakable by
	 * mining.
	 */
	private static Block register(String path) {
		return Registry.register(BuiltInRegistries.BLOCK, LanraZo.id(path),
				new MicroLiquidBlock(BlockBehaviour.Properties.of()
					.setId(ResourceKey.create(Registries.BLOCK, LanraZo.id(path)))
					.noCollision()
					.noOcclusion()
					.strength(-1.0F)));
	}

	/**
	 * Calling this empty method forces the class to load, which runs the static registrations of
	 * WATER and LAVA.
	 */
	public static void init() {
	}

	/**
	 * The queue can hold stale entries for a cell; tick discards any entry whose due time no
	 * longer matches the scheduled map.
	 */
	private record Pending(MicroMachines.Cell cell, long due) {
	}

	/**
	 * Per-level simulation state: scheduled keeps the earliest pending due tick of each cell,
	 * queue orders entries by due tick, wet holds hosts whose design contains liquid for entity
	 * effects, and loaded records hosts that track has already scanned. The weak sets do not keep
	 * removed block entities alive.
	 */
	private static final class Work {
		final Map<MicroMachines.Cell, Long> scheduled = new HashMap<>();
		final PriorityQueue<Pending> queue = new PriorityQueue<>(Comparator.comparingLong(Pending::due));
		final Set<MicroBlockEntity> wet = Collections.newSetFromMap(new WeakHashMap<>());
		final Set<MicroBlockEntity> loaded = Collections.newSetFromMap(new WeakHashMap<>());
	}

	private static final Map<ServerLevel, Work> work = new WeakHashMap<>();

	public static void clear() {
		work.clear();
	}

	public static boolean liquid(BlockState state) {
		return state.getBlock() instanceof MicroLiquidBlock;
	}

	public static int amount(BlockState state) {
		return state.getValue(BlockStateProperties.LEVEL);
	}

	/**
	 * Amount 0 (source) gives 8/9, amount 7 gives 1/9, and 8 or more (falling) fills the whole
	 * cell; affectEntities uses this as a fraction of one cell's height.
	 */
	public static float height(BlockState state) {
		int amount = amount(state);
		return amount >= 8 ? 1.0F : (8 - amount) / 9.0F;
	}

	/**
	 * Splits a world point into its containing block and the index of the sub-cell holding the
	 * point's offset within that block.
	 */
	public static MicroMachines.Cell at(Vec3 location) {
		BlockPos pos = BlockPos.containing(location);
		return new MicroMachines.Cell(pos, MicroEditing.localIndex(location.subtract(Vec3.atLowerCornerOf(pos))));
	}

	private static boolean valid(Level level, MicroMachines.Cell cell) {
		return !level.isOutsideBuildHeight(cell.pos()) && level.getWorldBorder().isWithinBounds(cell.pos())
			&& level.hasChunkAt(cell.pos());
	}

	/**
	 * Cells that liquid may occupy or overwrite: air, liquid, plants and thin fixtures such as
	 * redstone, rails and tripwire.
	 */
	private static boolean washable(BlockState state) {
		return state.isAir() || liquid(state) || MicroPlants.plant(state) || state.is(Blocks.TORCHFLOWER)
			|| state.is(Blocks.PITCHER_PLANT) || state.getBlock() instanceof RedstoneWireBlock
			|| state.getBlock() instanceof RedstoneTorchBlock || state.getBlock() instanceof BaseRailBlock
			|| state.is(Blocks.TRIPWIRE);
	}

	private static int delay(BlockState state) {
		return state.is(LAVA) ? 30 : 5;
	}

	/**
	 * Only an earlier due tick replaces an existing one. Example: a cell due at 105 ignores a
	 * request for 130, while a request for 102 replaces it and leaves the 105 entry in the queue
	 * to be skipped later.
	 */
	private static void schedule(ServerLevel level, MicroMachines.Cell cell, int delay) {
		if (!valid(level, cell))
			return;
		Work current = work.computeIfAbsent(level, unused -> new Work());
		long due = level.getGameTime() + delay;
		Long old = current.scheduled.get(cell);
		if (old != null && old <= due)
			return;
		current.scheduled.put(cell, due);
		current.queue.add(new Pending(cell, due));
	}

	public static void changed(ServerLevel level, BlockPos pos, MicroDesign before, MicroDesign after) {
		if (level.getBlockEntity(pos) instanceof MicroBlockEntity be) {
			Set<MicroBlockEntity> wet = work.computeIfAbsent(level, unused -> new Work()).wet;
			if (liquid(after.base()) || after.edits().stream().anyMatch(edit -> liquid(edit.state())))
				wet.add(be);
			else
				wet.remove(be);
		}
		// With the same base, only cells listed in either edit list can differ. The merge walk
		// assumes both lists ascend by index and uses VOLUME as a sentinel once a list runs out.
		// Example: old edits at 3 and 7, new edit at 7: index 3 compares the old edit with the new
		// base, and index 7 compares the two edits.
		if (before.base() == after.base()) {
			int a = 0, b = 0;
			List<MicroDesign.Cell> old = before.edits(), next = after.edits();
			while (a < old.size() || b < next.size()) {
				int oldIndex = a < old.size() ? old.get(a).index() : MicroDesign.VOLUME;
				int nextIndex = b < next.size() ? next.get(b).index() : MicroDesign.VOLUME;
				int index = Math.min(oldIndex, nextIndex);
				BlockState oldState = oldIndex == index ? old.get(a++).state() : before.base();
				BlockState nextState = nextIndex == index ? next.get(b++).state() : after.base();
				changedCell(level, pos, index, oldState, nextState);
			}
			return;
		}
		// A different base can change any cell, so every index is compared.
		BlockState[] old = before.cells(), next = after.cells();
		for (int i = 0; i < old.length; i++)
			changedCell(level, pos, i, old[i], next[i]);
	}

	private static void changedCell(ServerLevel level, BlockPos pos, int index, BlockState oldState, BlockState nextState) {
		// A change within the same non-liquid block, such as a property change, is ignored, while
		// a liquid level change still counts.
		if (oldState == nextState || oldState.getBlock() == nextState.getBlock() && !liquid(oldState))
			return;
		MicroMachines.Cell cell = new MicroMachines.Cell(pos, index);
		boolean nearby = liquid(oldState) || liquid(nextState);
		if (!nearby) {
			for (Direction direction : Direction.values())
				if (liquid(MicroMachines.state(level, cell.next(direction)))) {
					nearby = true;
					break;
				}
		}
		if (!nearby)
			return;
		// The delay follows the liquid involved; when only a neighbour is liquid, nextState is not
		// lava, so the wait is 5.
		int wait = delay(liquid(oldState) ? oldState : nextState);
		schedule(level, cell, wait);
		for (Direction direction : Direction.values())
			schedule(level, cell.next(direction), wait);
	}

	/**
	 * loaded.add returns false for a host already seen, so each host is scanned at most once.
	 */
	public static void track(ServerLevel level, MicroBlockEntity be) {
		if (!work.computeIfAbsent(level, unused -> new Work()).loaded.add(be))
			return;
		if (!be.hasFluids())
			return;
		BlockState[] cells = be.design().cells();
		work.get(level).wet.add(be);
		for (int i = 0; i < cells.length; i++) {
			if (!liquid(cells[i]))
				continue;
			MicroMachines.Cell cell = new MicroMachines.Cell(be.getBlockPos(), i);
			schedule(level, cell, delay(cells[i]));
			for (Direction direction : Direction.values())
				schedule(level, cell.next(direction), delay(cells[i]));
		}
	}

	/**
	 * For each neighbouring host with fluids, scans its face that touches pos: for EAST the
	 * neighbour lies east, so its x = 0 face is used. Each liquid cell on that face and the cell
	 * across the boundary inside pos are woken, so liquid can flow into the changed block.
	 */
	public static void wakeBoundary(ServerLevel level, BlockPos pos) {
		for (Direction direction : Direction.values()) {
			BlockPos neighbor = pos.relative(direction);
			if (!level.hasChunkAt(neighbor) || !(level.getBlockEntity(neighbor) instanceof MicroBlockEntity be) || !be.hasFluids())
				continue;
			for (int u = 0; u < MicroDesign.SIZE; u++)
				for (int v = 0; v < MicroDesign.SIZE; v++) {
					int x = direction == Direction.EAST ? 0 : direction == Direction.WEST ? 15 : u;
					int y = direction == Direction.UP ? 0 : direction == Direction.DOWN ? 15
						: direction.getAxis() == Direction.Axis.X ? u : v;
					int z = direction == Direction.SOUTH ? 0 : direction == Direction.NORTH ? 15 : v;
					// The defaults above fit the X axis (y from u, z from v); the Z and Y axes
					// override the two in-plane coordinates.
					if (direction.getAxis() == Direction.Axis.Z) {
						x = u;
						y = v;
					}
					if (direction.getAxis() == Direction.Axis.Y) {
						x = u;
						z = v;
					}
					MicroMachines.Cell target = new MicroMachines.Cell(neighbor, MicroDesign.index(x, y, z));
					if (liquid(be.cell(target.index()))) {
						schedule(level, target, 5);
						schedule(level, target.next(direction.getOpposite()), 5);
					}
				}
		}
	}

	/**
	 * Work runs in two phases: every step reads the world before any result is written, so cells
	 * updated in the same tick do not see each other's new states.
	 */
	public static void tick(ServerLevel level) {
		Work current = work.get(level);
		if (current == null)
			return;
		Map<MicroMachines.Cell, BlockState> changes = new LinkedHashMap<>();
		int budget = 512;
		// Keep each world tick bounded while preserving unfinished work.
		while (budget-- > 0 && !current.queue.isEmpty() && current.queue.peek().due <= level.getGameTime()) {
			Pending pending = current.queue.remove();
			// Stale queue entries are skipped when a later schedule call has replaced the cell's
			// due tick.
			if (!Objects.equals(current.scheduled.get(pending.cell), pending.due))
				continue;
			current.scheduled.remove(pending.cell);
			if (!valid(level, pending.cell))
				continue;
			BlockState old = MicroMachines.state(level, pending.cell);
			BlockState next = step(level, pending.cell, old);
			if (old != next)
				changes.put(pending.cell, next);
		}

		Map<BlockPos, BlockState[]> hosts = new LinkedHashMap<>();
		for (var entry : changes.entrySet()) {
			MicroMachines.Cell cell = entry.getKey();
			BlockState old = MicroMachines.state(level, cell);
			// Non-liquid content the liquid is about to overwrite, such as a plant or redstone, is
			// dropped or spilled first, so it is not lost.
			if (!old.isAir() && !liquid(old) && washable(old)
				&& level.getBlockEntity(cell.pos()) instanceof MicroBlockEntity be) {
				if (MicroPlants.harvestable(be.design(), cell.index()))
					MicroPlants.spill(level, cell, old);
				else {
					ItemStack drop = MicroMachines.remove(be, cell.index());
					if (drop.isEmpty())
						drop = LanraZo.bit(old);
					Block.popResource(level, cell.pos(), drop);
				}
			}
			// Cell arrays are gathered per block so each host gets a single apply call; a block
			// without a micro host starts as all air.
			BlockState[] cells = hosts.computeIfAbsent(cell.pos(), pos -> {
				BlockEntity be = level.getBlockEntity(pos);
				return be instanceof MicroBlockEntity micro ? micro.design().cells()
					: MicroDesign.full(Blocks.AIR.defaultBlockState()).cells();
			});
			cells[cell.index()] = entry.getValue();
		}
		hosts.forEach((pos, newCells) -> {
			BlockEntity be = level.getBlockEntity(pos);
			MicroEditing.apply(level, pos, be instanceof MicroBlockEntity micro ? micro.design().withCells(newCells)
				: MicroDesign.from(newCells));
		});
		// Iterates a snapshot so changes to the weak set during the loop do not disturb it.
		for (MicroBlockEntity be : List.copyOf(current.wet))
			if (!be.isRemoved() && level.hasChunkAt(be.getBlockPos()))
				affectEntities(level, be);
	}

	/**
	 * Rules in order: non-washable content stays; lava touching water on any side turns to
	 * obsidian if it is a source and to cobblestone otherwise; water under lava turns to stone;
	 * sources stay; liquid above makes a falling cell (8) of the same kind; otherwise liquid
	 * spreads sideways.
	 */
	static BlockState step(Level level, MicroMachines.Cell cell, BlockState current) {
		if (!washable(current))
			return current;
		if (current.is(LAVA))
			for (Direction direction : Direction.values())
				if (MicroMachines.state(level, cell.next(direction)).is(WATER))
					return (amount(current) == 0 ? Blocks.OBSIDIAN : Blocks.COBBLESTONE).defaultBlockState();
		BlockState above = MicroMachines.state(level, cell.next(Direction.UP));
		if (current.is(WATER) && above.is(LAVA))
			return Blocks.STONE.defaultBlockState();
		if (liquid(current) && amount(current) == 0)
			return current;
		if (liquid(above))
			return above.getBlock().defaultBlockState().setValue(BlockStateProperties.LEVEL, 8);
		// Spread from the horizontal neighbour that gives the lowest resulting level. Liquid that
		// nothing feeds drains to air; other content stays unless liquid flows in.
		BlockState best = liquid(current) ? Blocks.AIR.defaultBlockState() : current;
		int strength = 8;
		for (Direction direction : Direction.Plane.HORIZONTAL) {
			MicroMachines.Cell neighbor = cell.next(direction);
			BlockState side = MicroMachines.state(level, neighbor);
			if (!liquid(side))
				continue;
			BlockState below = MicroMachines.state(level, neighbor.next(Direction.DOWN));
			// A flowing side neighbour with air or flowing liquid below it falls rather than
			// spreading, so it does not feed this cell; a source below counts as support.
			if (amount(side) != 0 && (below.isAir() || liquid(below) && amount(below) != 0))
				continue;
			// A falling cell (8) counts as 0. Water adds 1 and lava adds 2, so a source next to
			// this cell gives water 1 or lava 2, and lava at 6 gives 8. Only results below 8
			// spread; with none, the cell keeps its content or, if liquid, drains.
			int value = (amount(side) >= 8 ? 0 : amount(side)) + (side.is(LAVA) ? 2 : 1);
			// On equal values, the first horizontal direction found keeps the cell.
			if (value < strength) {
				strength = value;
				best = side.getBlock().defaultBlockState().setValue(BlockStateProperties.LEVEL, value);
			}
		}
		return best;
	}

	/**
	 * Only small players and small mobs inside the host's block are affected.
	 */
	private static void affectEntities(ServerLevel level, MicroBlockEntity be) {
		for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, new AABB(be.getBlockPos()),
				target -> target instanceof Player player ? Shrinking.isSmall(player)
					: target instanceof Mob mob && MobBottles.isSmall(mob))) {
			AABB box = entity.getBoundingBox();
			boolean water = false, lava = false;
			// The entity box is converted to cell coordinates and clamped to 0..15, so parts
			// outside the block are ignored.
			int x0 = Math.max(0, (int) Math.floor((box.minX - be.getBlockPos().getX()) * 16.0));
			int x1 = Math.min(15,
				(int) Math.floor((box.maxX - be.getBlockPos().getX()) * 16.0));
			int y0 = Math.max(0, (int) Math.floor((box.minY - be.getBlockPos().getY()) * 16.0));
			int y1 = Math.min(15,
				(int) Math.floor((box.maxY - be.getBlockPos().getY()) * 16.0));
			int z0 = Math.max(0, (int) Math.floor((box.minZ - be.getBlockPos().getZ()) * 16.0));
			int z1 = Math.min(15,
				(int) Math.floor((box.maxZ - be.getBlockPos().getZ()) * 16.0));
			for (int x = x0; x <= x1; x++)
				for (int y = y0; y <= y1; y++)
					for (int z = z0; z <= z1; z++) {
						BlockState state = be.cell(MicroDesign.index(x, y, z));
						// A cell counts only when the entity's feet are below its surface.
						// Example: a source at cell y 4 has a surface (4 + 8/9) / 16, about 0.306
						// blocks above the block's base.
						if (!liquid(state) || box.minY >= be.getBlockPos().getY() + (y + height(state)) / 16.0)
							continue;
						water |= state.is(WATER);
						lava |= state.is(LAVA);
					}
			if (water) {
				entity.clearFire();
				Vec3 velocity = entity.getDeltaMovement();
				// Water slows horizontal movement to 85 percent per tick and keeps vertical speed
				// at least 0.004, giving a slight lift.
				entity.setDeltaMovement(velocity.x * 0.85, Math.max(velocity.y, 0.004), velocity.z * 0.85);
				entity.resetFallDistance();
			}
			if (lava) {
				entity.resetFallDistance();
				// Lava damages once every 10 game ticks rather than every tick.
				if (level.getGameTime() % 10 == 0)
					entity.hurtServer(level, entity.damageSources().lava(), 1.0F);
			}
		}
	}

	public static InteractionResult use(Player player, Level level, InteractionHand hand) {
		ItemStack held = player.getItemInHand(hand);
		// Only micro-marked buckets are handled here; other items pass through to normal use.
		if (!MicroItems.isMicro(held) || !(held.is(Items.BUCKET) || held.is(Items.WATER_BUCKET) || held.is(Items.LAVA_BUCKET)))
			return InteractionResult.PASS;
		if (!MicroEditing.isMicroMining(player))
			return InteractionResult.FAIL;

		Vec3 eye = player.getEyePosition(), direction = player.getLookAngle();
		double reach = player.blockInteractionRange();
		MicroMachines.Cell target = null;
		BlockState fluid = null;
		if (held.is(Items.BUCKET)) {
			// The ray advances 1/128 block per step, finer than one 1/16 cell, and stops at the
			// first micro or vanilla source.
			for (double distance = 0; distance <= reach; distance += 0.0078125) {
				Vec3 point = eye.add(direction.scale(distance));
				MicroMachines.Cell cell = at(point);
				BlockState state = MicroMachines.state(level, cell);
				if (liquid(state) && amount(state) == 0) {
					target = cell;
					fluid = state;
					break;
				}
				// Vanilla water and lava sources can be scooped as well.
				BlockState block = level.getBlockState(cell.pos());
				FluidState vanilla = block.getFluidState();
				if (vanilla.isSource()
					&& (vanilla.is(FluidTags.WATER) || vanilla.is(FluidTags.LAVA))) {
					target = cell;
					fluid = vanilla.is(FluidTags.WATER) ? WATER.defaultBlockState() : LAVA.defaultBlockState();
					break;
				}
				// The ray continues through air and liquid, and through non-colliding cells of
				// micro hosts; any other content blocks it.
				if ((state.isAir() || liquid(state) || level.getBlockEntity(cell.pos()) instanceof MicroBlockEntity)
					&& (state.isAir() || liquid(state)
						|| state.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).isEmpty()))
					continue;
				break;
			}
		} else {
			BlockHitResult hit = MicroEditing.trace(player);
			if (hit.getType() != HitResult.Type.BLOCK)
				return InteractionResult.FAIL;
			// The hit point is nudged 1e-5 along the face normal so it lands in the cell in front
			// of the clicked face.
			target = at(hit.getLocation().add(Vec3.atLowerCornerOf(hit.getDirection().getUnitVec3i()).scale(1.0E-5)));
			if (!washable(MicroMachines.state(level, target)))
				return InteractionResult.FAIL;
			fluid = held.is(Items.WATER_BUCKET) ? WATER.defaultBlockState() : LAVA.defaultBlockState();
		}
		if (target == null || !valid(level, target) || !player.mayBuild() || !level.mayInteract(player, target.pos()))
			return InteractionResult.FAIL;
		// The client reports success without changing anything; the server performs the change.
		if (level.isClientSide())
			return InteractionResult.SUCCESS;

		Item result;
		if (held.is(Items.BUCKET)) {
			result = fluid.is(WATER) ? Items.WATER_BUCKET : Items.LAVA_BUCKET;
			if (level.getBlockEntity(target.pos()) instanceof MicroBlockEntity)
				MicroMachines.set(level, target, Blocks.AIR.defaultBlockState());
		} else {
			if (!pour((ServerLevel) level, target, fluid)) {
				MicroLimits.deny(player);
				return InteractionResult.FAIL;
			}
			result = Items.BUCKET;
		}
		// Outside creative mode one bucket is used up and the result goes into the emptied hand,
		// else into the inventory, else is dropped at the player.
		if (!player.getAbilities().instabuild) {
			held.shrink(1);
			ItemStack filled = MicroItems.mark(new ItemStack(result));
			if (held.isEmpty())
				player.setItemInHand(hand, filled);
			else if (!player.getInventory().add(filled))
				player.drop(filled, false, Prediction.SERVER_ONLY);
		}
		return InteractionResult.SUCCESS;
	}

	/**
	 * Returns false when the cell is outside the world, not washable, or refused by MicroLimits;
	 * mixing opposite liquids places obsidian, cobblestone or stone instead of the poured fluid,
	 * using the same rules as step.
	 */
	public static boolean pour(ServerLevel level, MicroMachines.Cell target, BlockState fluid) {
		BlockState old = MicroMachines.state(level, target);
		if (!valid(level, target) || !washable(old) || !MicroLimits.cell(level, target, fluid))
			return false;
		if (old.is(LAVA) && fluid.is(WATER))
			fluid = (amount(old) == 0 ? Blocks.OBSIDIAN : Blocks.COBBLESTONE).defaultBlockState();
		else if (old.is(WATER) && fluid.is(LAVA))
			fluid = Blocks.STONE.defaultBlockState();
		if (!old.isAir() && !liquid(old) && level.getBlockEntity(target.pos()) instanceof MicroBlockEntity be) {
			if (MicroPlants.harvestable(be.design(), target.index()))
				MicroPlants.spill(level, target, old);
			else {
				ItemStack drop = MicroMachines.remove(be, target.index());
				if (drop.isEmpty())
					drop = LanraZo.bit(old);
				Block.popResource(level, target.pos(), drop);
			}
		}
		MicroMachines.set(level, target, fluid);
		return true;
	}
}
