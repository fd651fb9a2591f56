/*
 * Gives each cell inside a micro block a world address and routes placing, removing, using and
 * item movement through that block's MicroBlockEntity. A Cell pairs a block position with a packed
 * index, and `state`, `get` and `set` turn it into the cell's block state, its station, or an
 * edit. When a cell holds something functional, it gets a MicroStation in the entity's `stations`
 * map. `installed` creates that station, `remove` tears it down, and `interact` and `transfer` use
 * it for menus and hopper movement. The bed, door, chest and circuit helpers are called at fixed
 * points in these paths.
 */
package net.lanrazo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractBedBlock;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class MicroMachines {
	public record Cell(BlockPos pos, int index) {
		// The index packs x in bits 0-3, z in bits 4-7 and y from bit 8; stepping past an edge moves to the neighbouring block.
		public Cell next(Direction d) {
			int x = (index & 15) + d.getStepX(), y = (index >> 8) + d.getStepY(), z = (index >> 4 & 15) + d.getStepZ();
			return new Cell(pos.offset(Math.floorDiv(x, MicroDesign.SIZE), Math.floorDiv(y, MicroDesign.SIZE), Math.floorDiv(z, MicroDesign.SIZE)), MicroDesign.index(Math.floorMod(x, MicroDesign.SIZE), Math.floorMod(y, MicroDesign.SIZE), Math.floorMod(z, MicroDesign.SIZE)));
		}
	}

	/**
	 * Returns the world-space centre of cell i in block p, adding half a cell to each local
	 * coordinate before scaling by 1/SIZE.
	 */
	public static Vec3 center(BlockPos p, int i) {
		return Vec3.atLowerCornerOf(p).add(((i & 15) + .5) / MicroDesign.SIZE, ((i >> 8) + .5) / MicroDesign.SIZE, ((i >> 4 & 15) + .5) / MicroDesign.SIZE);
	}

	public static boolean isFurnace(BlockState s) {
		return s.getBlock() instanceof AbstractFurnaceBlock;
	}

	public static boolean isWorkbench(BlockState s) {
		return s.is(Blocks.CRAFTING_TABLE) || s.is(Blocks.STONECUTTER) || s.getBlock() instanceof AnvilBlock || s.is(Blocks.SMITHING_TABLE) || s.is(Blocks.GRINDSTONE) || s.is(Blocks.LOOM) || s.is(Blocks.CARTOGRAPHY_TABLE) || s.is(Blocks.ENCHANTING_TABLE);
	}

	public static boolean isStorage(BlockState s) {
		return s.is(Blocks.ENDER_CHEST) || s.getBlock() instanceof ChestBlock || s.is(Blocks.BARREL) || s.getBlock() instanceof ShulkerBoxBlock;
	}

	public static boolean hasMenu(BlockState s) {
		return s.is(Blocks.LECTERN) || s.is(Blocks.BEACON) || s.getBlock() instanceof CampfireBlock || isWorkbench(s) || isStorage(s) || isFurnace(s) || s.is(Blocks.BREWING_STAND) || s.is(Blocks.HOPPER) || s.getBlock() instanceof DispenserBlock || s.is(Blocks.CRAFTER);
	}

	public static boolean functional(BlockState s) {
		return hasMenu(s) || MicroCircuits.isCircuit(s);
	}

	/**
	 * Returns the container size a functional state needs. Workbenches, beacons and circuit-only
	 * states fall through to 0.
	 */
	public static int slots(BlockState s) {
		if (s.is(Blocks.LECTERN)) return 1;
		if (isFurnace(s)) return 3;
		if (s.is(Blocks.BREWING_STAND) || s.is(Blocks.HOPPER)) return 5;
		if (s.getBlock() instanceof DispenserBlock || s.is(Blocks.CRAFTER) || s.getBlock() instanceof CampfireBlock) return 9;
		if (isStorage(s)) return 27;
		return 0;
	}

	/**
	 * Returns null when the chunk is unloaded, when there is no micro block entity, or when the
	 * cell is an ender chest. This means `transfer` never pushes into or pulls from an ender
	 * chest's shared station.
	 */
	public static MicroStation get(Level l, Cell c) {
		return l.hasChunkAt(c.pos) && l.getBlockEntity(c.pos) instanceof MicroBlockEntity b ? b.cell(c.index).is(Blocks.ENDER_CHEST) ? null : b.stations.get(c.index) : null;
	}

	/**
	 * An unloaded chunk, or an ordinary non-air block, reads as bedrock. Only real air reads as
	 * air, so callers see a neighbour as solid unless it is actually empty.
	 */
	public static BlockState state(Level l, Cell c) {
		if (!l.hasChunkAt(c.pos)) return Blocks.BEDROCK.defaultBlockState();
		if (l.getBlockEntity(c.pos) instanceof MicroBlockEntity b) return b.cell(c.index);
		return l.getBlockState(c.pos).isAir() ? Blocks.AIR.defaultBlockState() : Blocks.BEDROCK.defaultBlockState();
	}

	public static void set(Level l, Cell c, BlockState s) {
		BlockState previous = state(l, c);
		// The limit check runs only when the block type changes, so changing properties of the
		// same block is never refused by MicroLimits.
		if (previous.getBlock() != s.getBlock() && !MicroLimits.cell(l, c, s)) return;
		MicroSounds.play(l, c, MicroSounds.transition(previous, s));
		if (l.getBlockEntity(c.pos) instanceof MicroBlockEntity b) {
			MicroDesign next = b.design().with(c.index, s);
			// When every cell ends up the same non-functional block that can stand as a whole
			// block, the design goes through MicroEditing.apply instead of being stored cell by
			// cell.
			if (next.uniform() && !functional(next.base()) && MicroMaterials.canRestore(next.base(), l, c.pos)) MicroEditing.apply(l, c.pos, next);
			else b.setCell(c.index, s, next);
		} else
			MicroEditing.apply(l, c.pos, MicroDesign.full(Blocks.AIR.defaultBlockState()).with(c.index, s));
	}

	public static void setShaped(Level level, Cell cell, boolean shaped) {
		if (level.getBlockEntity(cell.pos()) instanceof MicroBlockEntity be) be.setDesign(be.design().shaped(cell.index(), shaped));
	}

	public static void copyCell(Level level, Cell from, Cell to) {
		// The shaped flag is read from the source first, because `set` writes only the block
		// state. The flag is then copied onto the target afterwards.
		boolean shaped = level.getBlockEntity(from.pos()) instanceof MicroBlockEntity be && be.design().isShaped(from.index());
		set(level, to, state(level, from));
		setShaped(level, to, shaped);
	}

	public static InteractionResult interact(Player p, Level l, InteractionHand hand, BlockHitResult original) {
		// Sneaking or not micro-mining leaves the use to normal block handling.
		if (!MicroEditing.isMicroMining(p) || p.isShiftKeyDown()) return InteractionResult.PASS;
		BlockHitResult hit = MicroEditing.trace(p);
		// The hit is traced again, and the trace must land on the same block as the original hit,
		// so that the cell index is computed from the player's own micro trace.
		if (hit.getType() != HitResult.Type.BLOCK || !hit.getBlockPos().equals(original.getBlockPos())) return InteractionResult.PASS;
		if (!(l.getBlockEntity(hit.getBlockPos()) instanceof MicroBlockEntity be)) return InteractionResult.PASS;
		// The hit point is nudged 0.00001 against the face normal, so a hit lying exactly on a
		// face resolves to the cell inside this block. For example, a top-face hit at local y 1.0
		// becomes 0.99999, which is the top layer.
		int i = MicroEditing.localIndex(hit.getLocation().subtract(Vec3.atLowerCornerOf(hit.getBlockPos())).add(Vec3.atLowerCornerOf(hit.getDirection().getUnitVec3i()).scale(-.00001)));
		BlockState state = be.cell(i);
		// Beds are handled before the functional check and can end the use here.
		InteractionResult bedUse = MicroBedSleep.use(p, l, new Cell(hit.getBlockPos(), i));
		if (bedUse != InteractionResult.PASS) return bedUse;
		if (!functional(state)) return InteractionResult.PASS;
		// The client only reports success; stations and menus are dealt with on the server.
		if (l.isClientSide()) return InteractionResult.SUCCESS;
		MicroStation station = be.stations.get(i);
		if (station == null) return InteractionResult.PASS;
		// An empty lectern takes one copy of the held book. The held stack shrinks except in
		// creative (instabuild).
		if (state.is(Blocks.LECTERN) && station.isEmpty()) {
			ItemStack book = p.getItemInHand(hand);
			if (!station.canPlaceItem(0, book)) {
				p.sendOverlayMessage(Component.literal("Micro lecterns accept micro books within the server's book data limit."));
				return InteractionResult.FAIL;
			}
			station.setItem(0, book.copyWithCount(1));
			if (!p.getAbilities().instabuild) book.shrink(1);
		}
		// Circuits get the use before any menu opens.
		if (MicroCircuits.use(station, p)) return InteractionResult.SUCCESS;
		if (!hasMenu(state)) return InteractionResult.PASS;
		MicroStation opened;
		if (state.is(Blocks.ENDER_CHEST)) {
			// Each player gets a private view of an ender chest. Its items are loaded from the
			// player's attachment, and every change is written back there. Validity, opening and
			// closing still go through the cell's real station.
			opened = new MicroStation(be, i, state) {
				@Override
				public boolean stillValid(Player player) {
					return station.stillValid(player);
				}

				@Override
				public void startOpen(ContainerUser user) {
					station.startOpen(user);
				}

				@Override
				public void stopOpen(ContainerUser user) {
					station.stopOpen(user);
				}

				@Override
				public void setChanged() {
					p.setAttached(MicroItems.ENDER, ItemContainerContents.fromItems(items));
				}
			};
			p.getAttachedOrElse(MicroItems.ENDER, ItemContainerContents.EMPTY).copyInto(opened.items);
		} else opened = station;
		p.openMenu(new SimpleMenuProvider((id, inv, player) -> MicroMenus.create(id, inv, opened), Component.translatable("container.lanrazo.micro", state.getBlock().getName())));
		return InteractionResult.SUCCESS;
	}

	/**
	 * A shaped bed cell only drops itself and removes its partner; it has no station to clear.
	 * Every other cell with no station drops nothing here.
	 */
	public static ItemStack remove(MicroBlockEntity be, int index) {
		if (be.cell(index).getBlock() instanceof AbstractBedBlock && be.design().isShaped(index)) {
			ItemStack drop = MicroItems.blockDrop(be.cell(index));
			MicroBeds.removePartner(be, index);
			return drop;
		}
		MicroStation station = be.stations.remove(index);
		if (station == null) return ItemStack.EMPTY;
		BlockState state = be.cell(index);
		MicroChests.removed(be, index, state);
		if (state.getBlock() instanceof DoorBlock) MicroDoors.removePartner(be, index);
		ItemStack result = MicroItems.blockDrop(state);
		// A shulker box keeps its contents inside the returned drop. For other stations, the
		// contents are scattered into the world, but only on a server level.
		if (state.getBlock() instanceof ShulkerBoxBlock) result.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(station.items));
		else if (be.getLevel() instanceof ServerLevel level) for (ItemStack stack : station.items)
			if (!stack.isEmpty()) Block.popResource(level, be.getBlockPos(), stack.copy());
		return result;
	}

	/**
	 * The station is put into the map before chests are joined, so MicroChests.join can find it.
	 * Any copied item that MicroItems.canStore rejects is cleared from its slot.
	 */
	public static void installed(MicroBlockEntity be, int index, BlockState state, ItemStack source) {
		if (!functional(state)) return;
		MicroStation station = new MicroStation(be, index, state);
		be.stations.put(index, station);
		source.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(station.items);
		for (int i = 0; i < station.items.size(); i++) if (!MicroItems.canStore(station.items.get(i))) station.items.set(i, ItemStack.EMPTY);
		be.setChanged();
		MicroChests.join(be, index);
	}

	/**
	 * Moves exactly one item from `stack` into the first slot that accepts it. An empty slot
	 * receives a copy of count 1; a matching stack below its max size grows by 1. Returns false if
	 * no slot takes it, and lecterns always refuse.
	 */
	public static boolean insert(MicroStation target, ItemStack stack) {
		if (!MicroItems.canStore(stack) || target.state().is(Blocks.LECTERN)) return false;
		for (int i = 0; i < target.getContainerSize(); i++) {
			if (!target.canPlaceItem(i, stack)) continue;
			ItemStack existing = target.getItem(i);
			if (existing.isEmpty()) {
				target.setItem(i, stack.copyWithCount(1));
				stack.shrink(1);
				return true;
			}
			if (ItemStack.isSameItemSameComponents(existing, stack) && existing.getCount() < existing.getMaxStackSize()) {
				existing.grow(1);
				stack.shrink(1);
				target.setChanged();
				return true;
			}
		}
		return false;
	}

	/**
	 * Each call pushes at most one item forward and pulls at most one item from above.
	 */
	public static void transfer(MicroStation hopper) {
		Level level = hopper.owner.getLevel();
		Cell cell = new Cell(hopper.owner.getBlockPos(), hopper.index);
		BlockState state = hopper.state();
		Direction facing = state.getValue(HopperBlock.FACING);
		MicroStation target = get(level, cell.next(facing));
		// With no station in front, the hopper offers items to minecarts whose boxes touch a
		// 0.04-inflated box at the front cell's centre. It breaks after the first accepted stack
		// per cart, so each cart can take one.
		if (target == null) {
			Vec3 point = center(cell.next(facing).pos(), cell.next(facing).index());
			for (MicroMinecart cart : level.getEntitiesOfClass(MicroMinecart.class, new AABB(point, point).inflate(.04)))
				for (ItemStack stack : hopper.items)
					if (MicroMinecart.insert(cart.cargo, stack)) {
						hopper.setChanged();
						break;
					}
		}
		if (target != null) {
			for (int i = 0; i < hopper.getContainerSize(); i++)
				if (!hopper.getItem(i).isEmpty() && insert(target, hopper.getItem(i))) {
					hopper.setChanged();
					break;
				}
		}
		// With no station above, the hopper first takes from carts at the cell above, then from
		// item entities within 1/16 of its own centre. An entity emptied by the pull is discarded.
		MicroStation source = get(level, cell.next(Direction.UP));
		if (source == null) {
			Vec3 cartCenter = center(cell.next(Direction.UP).pos(), cell.next(Direction.UP).index());
			for (MicroMinecart cart : level.getEntitiesOfClass(MicroMinecart.class, new AABB(cartCenter, cartCenter).inflate(.04)))
				for (ItemStack stack : cart.cargo)
					if (insert(hopper, stack)) {
						hopper.setChanged();
						return;
					}
			Vec3 point = center(cell.pos(), cell.index());
			for (ItemEntity entity : level.getEntitiesOfClass(ItemEntity.class, new AABB(point, point).inflate(1 / 16.)))
				if (insert(hopper, entity.getItem())) {
					if (entity.getItem().isEmpty()) entity.discard();
					hopper.setChanged();
					return;
				}
			return;
		}
		// For a furnace above, only slots from 2 onwards are pulled, which leaves the input and
		// fuel slots alone.
		int start = isFurnace(source.state()) ? 2 : 0;
		for (int i = start; i < source.getContainerSize(); i++)
			if (!source.getItem(i).isEmpty() && insert(hopper, source.getItem(i))) {
				source.setChanged();
				return;
			}
	}
}
