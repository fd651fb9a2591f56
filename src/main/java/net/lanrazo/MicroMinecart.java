/*
 * Drives a tiny cart entity along rail cells with its own per-tick movement instead of the
 * inherited minecart physics. The synced kind selects behaviour: 0 rideable, 1 chest cargo, 2
 * hopper cargo, 3 furnace fuel, 4 TNT fuse. The fields track, exit and progress hold the position:
 * the cart sits at a fraction of the way from the cell's entrance endpoint to its exit endpoint.
 * Those fields are shared by onTrack, entrance, point and tick, and are saved and restored with
 * the entity. setKind must run before cargo is filled, because it replaces the container; loading
 * follows that order.
 */
package net.lanrazo;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LinearInterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.lanrazo.MicroMachines.Cell;

/** Entity positioned on rail cells. */
public final class MicroMinecart extends Minecart
{
	/** Tiny minecart entity type. */
	public static final EntityType<MicroMinecart> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE, LanraZo.id("micro_minecart"),
		EntityType.Builder.of(MicroMinecart::new, MobCategory.MISC)
			.sized(0.06125f, 1.05f / 24f)
			.clientTrackingRange(8)
			.updateInterval(1)
			.build(ResourceKey.create(Registries.ENTITY_TYPE, LanraZo.id("micro_minecart"))));
	/** Synced cart variant. */
	private static final EntityDataAccessor<Integer> KIND = SynchedEntityData.defineId(MicroMinecart.class, EntityDataSerializers.INT);
	/** Synced furnace flame, so the client shows a fueled furnace lit. */
	private static final EntityDataAccessor<Boolean> LIT = SynchedEntityData.defineId(MicroMinecart.class, EntityDataSerializers.BOOLEAN);
	/** Item corresponding to each cart kind. */
	private static final List<Item> ITEMS = List.of(Items.MINECART, Items.CHEST_MINECART, Items.HOPPER_MINECART, Items.FURNACE_MINECART, Items.TNT_MINECART);
	/** Force registration from shared initializers. */
	public static void init()
	{
	}

	/** Current rail cell. */
	private Cell track;
	/** Direction the cart travels toward. */
	private Direction exit = Direction.SOUTH;
	/** Fractional position from entry toward exit. */
	private double progress;
	/** Speed in blocks per tick. */
	private double speed;
	/** Ticks left from furnace coal. */
	private int fuel;
	/** TNT fuse. */
	private int fuse = -1;
	/** Chest/hopper slots. */
	public SimpleContainer cargo = new SimpleContainer(0);

	/** Entity constructor. */
	public MicroMinecart(EntityType<?> type, Level level)
	{
		super(type, level);
	}

	/** Registers kind. */
	@Override protected void defineSynchedData(SynchedEntityData.Builder builder)
	{
		super.defineSynchedData(builder);
		// Kind and lit flag start as plain cart, unlit, until setKind or fuel changes them.
		builder.define(KIND, 0);
		builder.define(LIT, false);
	}

	/** Returns copied Minecraft cart family. */
	public int kind()
	{
		// Always 0..4 because setKind clamps, so it indexes ITEMS directly.
		return entityData.get(KIND);
	}

	/** Returns cart family provided by an item. */
	public static int kind(ItemStack item)
	{
		// List.indexOf gives the position in ITEMS, or -1 when the item is none of the five cart
		// items.
		return ITEMS.indexOf(item.getItem());
	}

	/** Configures cart family and cargo inventory. */
	public void setKind(int kind)
	{
		// Only the stored kind is clamped; slot count uses the raw argument, giving 27 for 1, 5
		// for 2, and none otherwise. Calling this replaces cargo and drops whatever the old
		// container held.
		entityData.set(KIND, Math.clamp(kind, 0, 4));
		cargo = new SimpleContainer(kind == 1 ? 27 : kind == 2 ? 5 : 0) {
			// Same micro-item rules as micro storage.
			@Override public boolean canPlaceItem(int slot, ItemStack stack) { return MicroItems.canStore(stack); }
			// Silently rejects stacks micro storage cannot hold.
			@Override public void setItem(int slot, ItemStack stack) { if (canPlaceItem(slot, stack)) super.setItem(slot, stack); }
			// Mirror micro-storage range behavior for chest/hopper carts.
			@Override public boolean stillValid(Player p) { return !isRemoved() && Shrinking.isSmall(p) && p.distanceToSqr(MicroMinecart.this) < 4d; }
		};
	}

	/** Starts cart at a computed rail cell. */
	public void onTrack(Cell cell, Direction desired)
	{
		track = cell;
		RailShape shape = MicroRails.shape(MicroMachines.state(level(), cell));
		Direction[] ends = MicroRails.exits(shape);
		// Keeps desired only when it is one of the rail's two ends; otherwise ends[1] is used, so
		// a north–south rail asked for EAST heads SOUTH.
		exit = ends[0] != desired && ends[1] != desired ? ends[1] : desired;
		// Starting at 0.5 places the cart at the middle of the cell, and speed resets so a
		// re-placed cart starts still.
		progress = 0.5;
		speed = 0.0;
		setPos(point());
		// Yaw from atan2(z, x) of the exit step: EAST gives 0°, SOUTH gives 90°.
		setYRot((float)Math.toDegrees(Math.atan2(exit.getStepZ(), exit.getStepX())));
		// Makes the previous position equal the new one so the cart does not appear to slide from
		// an old spot.
		setOldPosAndRot();
	}

	/** Opposite current exit. */
	private Direction entrance()
	{
		Direction[] ends = MicroRails.exits(MicroRails.shape(MicroMachines.state(level(), track)));
		// The entrance is whichever rail end is not the exit, so it follows exit whenever exit
		// changes.
		return ends[0] == exit ? ends[1] : ends[0];
	}

	/** Current continuous position. */
	private Vec3 point()
	{
		RailShape shape = MicroRails.shape(MicroMachines.state(level(), track));
		// Progress 0 sits on the entrance endpoint and 1 on the exit endpoint, with straight-line
		// blending between them.
		return MicroRails.endpoint(track, shape, entrance()).lerp(MicroRails.endpoint(track, shape, exit), progress);
	}

	/** Moves along rails. */
	@Override public void tick()
	{
		// Calls the basic entity tick rather than the minecart one, so inherited rail physics
		// never run.
		baseTick();
		// Clients stop here; they only follow server positions through the interpolation handler.
		if(level().isClientSide())
			return;
		entityData.set(LIT, fuel > 0);
		if(getHurtTime() > 0)
			setHurtTime(getHurtTime() - 1);
		if(getDamage() > 0f)
			setDamage(getDamage() - 1f);
		// Copies the list because stopRiding edits it; anything other than a small player is
		// dismounted.
		for(Entity passenger : List.copyOf(getPassengers()))
			if(!(passenger instanceof Player p) || !Shrinking.isSmall(p))
				passenger.stopRiding();
		// -1 means unlit; a lit fuse counts down once per tick and explodes when it reaches zero,
		// 80 ticks after lighting.
		if(fuse >= 0 && --fuse == 0)
		{
			MicroCircuits.explode((ServerLevel)level(), MicroFluids.at(position()));
			discard();
			return;
		}
		// Recover from a stale cell after world edits while preserving direction.
		if(track == null || !MicroRails.rail(MicroMachines.state(level(), track)))
		{
			Cell found = MicroFluids.at(position());
			// Looks one cell lower when the cell at the cart's position is not rail.
			if(!MicroRails.rail(MicroMachines.state(level(), found)))
				found = found.next(Direction.DOWN);
			if(!MicroRails.rail(MicroMachines.state(level(), found)))
			{
				// Off rail, the cart falls by 0.0025 per tick with 5% drag until a rail is found.
				setDeltaMovement(getDeltaMovement().add(0.0, -0.0025, 0.0).scale(0.95));
				move(MoverType.SELF, getDeltaMovement());
				return;
			}
			// onTrack recentres the cart and zeroes its speed but keeps the old heading when the
			// new rail allows it.
			onTrack(found, exit);
		}
		BlockState rail = MicroMachines.state(level(), track);
		// A reshaped rail can lose the current exit; the cart then takes ends[1] and recentres.
		if(!Arrays.asList(MicroRails.exits(MicroRails.shape(rail))).contains(exit))
		{
			exit = MicroRails.exits(MicroRails.shape(rail))[1];
			progress = 0.5;
		}
		// Only rail blocks with a POWERED property can count as powered.
		boolean powered = rail.hasProperty(BlockStateProperties.POWERED) && rail.getValue(BlockStateProperties.POWERED);
		if(rail.is(Blocks.ACTIVATOR_RAIL) && powered)
		{
			// A powered activator rail ejects riders from a plain cart and lights a TNT cart once.
			if(kind() == 0)
				ejectPassengers();
			if(kind() == 4 && fuse < 0)
				fuse = 80;
		}
		// A hopper cart pulls at most one item every 8 ticks, except on a powered activator rail.
		if(kind() == 2 && !(rail.is(Blocks.ACTIVATOR_RAIL) && powered) && tickCount % 8 == 0)
			hopper();
		if(fuel > 0)
		{
			--fuel;
			// Fuel adds 0.001 per tick up to 0.0125 and burns one tick of fuel each tick.
			speed = Math.min(0.0125, speed + 0.001);
		}
		if(rail.is(Blocks.POWERED_RAIL))
			speed = powered ? Math.min(0.025, speed + 0.00375) : speed * 0.5;
		else
			speed *= isVehicle() ? 0.997 : 0.96;
		Direction uphill = MicroRails.uphill(MicroRails.shape(rail));
		if(uphill != null)
		{
			// Slopes slow carts going up and speed them going down; reverse when stalled.
			speed += uphill == exit ? -0.0005 : 0.0005;
			if(speed < 0.0)
			{
				// Reverses in place: swapping ends and mirroring progress keeps the point, so 0.3
				// becomes 0.7 on the reversed segment.
				exit = entrance();
				progress = 1.0 - progress;
				speed = -speed;
			}
		}
		// Snaps tiny speeds to zero so friction does not leave the cart creeping forever.
		if(speed < 0.0001)
			speed = 0.0;
		double remaining = speed;
		// Crosses at most four cells per tick; any distance left after that is dropped.
		for(int segments = 0; remaining > 0.0 && segments < 4; ++segments)
		{
			RailShape shape = MicroRails.shape(MicroMachines.state(level(), track));
			Vec3 a = MicroRails.endpoint(track, shape, entrance()), b = MicroRails.endpoint(track, shape, exit);
			// With a segment of length 0.1 at progress 0.5, available is 0.05; a speed of 0.02
			// fits and moves progress to 0.7.
			double length = a.distanceTo(b), available = (1.0 - progress) * length;
			if(remaining < available)
			{
				progress += remaining / length;
				remaining = 0.0;
				break;
			}
			remaining -= available;
			Cell next = MicroRails.connected(level(), track, exit);
			// The neighbour counts only if one of its ends points back at this cell.
			if(next != null && Arrays.asList(MicroRails.exits(MicroRails.shape(MicroMachines.state(level(), next)))).contains(exit.getOpposite()))
			{
				// Enter the neighbor from its opposite endpoint in the same travel direction.
				var candidates = MicroRails.exits(MicroRails.shape(MicroMachines.state(level(), next)));
				exit = candidates[0] == exit.getOpposite() ? candidates[1] : candidates[0];
				track = next;
				progress = 0.0;
			}
			else
			{
				// A dead end stops the cart just short of the exit endpoint, so the next tick
				// still reads the same cell.
				progress = 0.999;
				speed = 0.0;
				remaining = 0.0;
				break;
			}
		}
		Vec3 before = position(), after = point();
		// Only flat rails check for blocking collisions; a blocked cart stays put with zero speed.
		if(uphill == null && !level().noCollision(this, getBoundingBox().move(after.subtract(before))))
		{
			speed = 0.0;
			setDeltaMovement(Vec3.ZERO);
		}
		else
		{
			setPos(after);
			// Movement is set to the actual displacement so the client interpolates the same step.
			setDeltaMovement(after.subtract(before));
		}
		setYRot((float)Math.toDegrees(Math.atan2(exit.getStepZ(), exit.getStepX())));
		// Pitch is -45° when the exit faces uphill, 45° going down, and 0 on flat rail.
		setXRot(MicroRails.uphill(MicroRails.shape(MicroMachines.state(level(), track))) == null ? 0f
			: MicroRails.uphill(MicroRails.shape(MicroMachines.state(level(), track))) == exit ? -45f : 45f);
	}

	/** Pulls one item from the station above or from nearby dropped items. */
	private void hopper()
	{
		Cell c = MicroFluids.at(position());
		// The station looked up is in the cell directly above the cart's own cell.
		MicroStation source = MicroMachines.get(level(), c.next(Direction.UP));
		if(source != null)
			for(ItemStack stack : source.items)
				if(insert(cargo, stack))
				{
					source.setChanged();
					return;
				}
		// Dropped items are searched only within 0.04 of the cart's box, and a stack emptied by
		// the pull is discarded.
		for(ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(0.04)))
			if(insert(cargo, item.getItem()))
			{
				if(item.getItem().isEmpty())
					item.discard();
				return;
			}
	}

	/** Inserts one item. */
	public static boolean insert(Container container, ItemStack stack)
	{
		// Moves exactly one item and shrinks the source stack itself. Slots are tried in order, so
		// an empty slot 0 wins over a matching slot 3.
		if(stack.isEmpty() || !MicroItems.canStore(stack))
			return false;
		for(int i = 0; i < container.getContainerSize(); ++i)
			if(container.canPlaceItem(i, stack))
			{
				ItemStack current = container.getItem(i);
				if(current.isEmpty())
				{
					// The one-item copy is made before the source shrinks, so the copy keeps its
					// count.
					container.setItem(i, stack.copyWithCount(1));
					stack.shrink(1);
					return true;
				}
				if(ItemStack.isSameItemSameComponents(current, stack) && current.getCount() < current.getMaxStackSize())
				{
					current.grow(1);
					stack.shrink(1);
					// grow changes the stack in place without setItem, so the change is reported
					// here.
					container.setChanged();
					return true;
				}
			}
		return false;
	}

	/** Ordinary Minecart interactions for micro riders. */
	@Override public InteractionResult interact(Player p, InteractionHand hand, Vec3 location)
	{
		// Full-size players get FAIL; the client then just reports success and leaves the work to
		// the server.
		if(!Shrinking.isSmall(p))
			return InteractionResult.FAIL;
		if(level().isClientSide())
			return InteractionResult.SUCCESS;
		if(kind() == 3)
		{
			ItemStack item = p.getItemInHand(hand);
			// Only micro coal or charcoal refuels the cart.
			if(MicroItems.isMicro(item) && (item.is(Items.COAL) || item.is(Items.CHARCOAL)))
			{
				// Each coal gives 3,600 ticks, capped at 32,000, so 30,000 becomes 32,000. It also
				// starts the cart at 0.0125 at once.
				fuel = Math.min(32_000, fuel + 3_600);
				entityData.set(LIT, true);
				if(!p.getAbilities().instabuild)
					item.shrink(1);
				speed = 0.0125;
			}
			return InteractionResult.SUCCESS;
		}
		if(cargo.getContainerSize() > 0)
		{
			p.openMenu(new SimpleMenuProvider((id, inv, player) -> {
				// Kind 2 gets the five-slot hopper screen; the other cargo kind gets the 27-slot
				// three-row chest screen.
				AbstractContainerMenu menu = kind() == 2 ? new HopperMenu(id, inv, cargo) : ChestMenu.threeRows(id, inv, cargo);
				// Replace cargo slots to enforce micro-only insertion and range checks.
				for(int i = 0; i < cargo.getContainerSize(); ++i)
				{
					// Cargo slots come first in both menus, so index i maps to cargo slot i and
					// keeps its screen position.
					Slot old = menu.slots.get(i);
					Slot slot = new Slot(cargo, i, old.x, old.y) {
						@Override public boolean mayPlace(ItemStack item) { return cargo.stillValid(player) && MicroItems.canStore(item); }
						@Override public boolean mayPickup(Player p) { return cargo.stillValid(p); }
					};
					slot.index = i;
					menu.slots.set(i, slot);
				}
				return menu;
			}, Component.translatable("entity.lanrazo.micro_minecart")));
			return InteractionResult.SUCCESS;
		}
		// Sneaking skips riding; a new rider gives the cart at least 0.0125 speed.
		if(kind() == 0 && !p.isSecondaryUseActive() && p.startRiding(this))
		{
			speed = Math.max(speed, 0.0125);
			return InteractionResult.SUCCESS;
		}
		// Flint and steel restarts a TNT cart's fuse at 80 even if it is already counting down.
		if(kind() == 4 && p.getItemInHand(hand).is(Items.FLINT_AND_STEEL))
			fuse = 80;
		return InteractionResult.SUCCESS;
	}

	/** Only basic cart is rideable. */
	@Override public boolean isRideable() { return kind() == 0; }

	/** Rider seat offset. */
	@Override protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale)
	{
		// Seat sits 0.02 above the cart origin for any passenger.
		return new Vec3(0.0, 0.02, 0.0);
	}

	/** Dismounts slightly above the cart position. */
	@Override public Vec3 getDismountLocationForPassenger(LivingEntity passenger)
	{
		// Riders are set down 1/20 block above the cart.
		return position().add(0.0, 1.0 / 20.0, 0.0);
	}

	/** Other carts and small players push the cart along. */
	@Override public void push(Entity other)
	{
		// A touching cart passes on 80% of its speed and a small player at least 0.006. Speed is
		// never lowered, and nothing else pushes.
		if(other instanceof MicroMinecart cart)
			speed = Math.max(speed, cart.speed * 0.8);
		else if(other instanceof Player p && Shrinking.isSmall(p))
			speed = Math.max(speed, 0.006);
	}

	/** Linear interpolation for client-side movement. */
	@Override protected net.minecraft.world.entity.InterpolationHandler createInterpolationHandler()
	{
		// Clients blend linearly between server positions.
		return LinearInterpolationHandler.create(this);
	}

	/** Vanilla rail movement is never used. */
	@Override public void onInterpolationStart(net.minecraft.world.entity.InterpolationHandler interpolation)
	{
	}

	/** Drop and creative-pick item. */
	@Override protected Item getDropItem() { return ITEMS.get(kind()); }
	/**
	 * The creative pick is the kind's cart item passed through MicroItems.mark.
	 */
	@Override public ItemStack getPickResult() { return MicroItems.mark(new ItemStack(getDropItem())); }

	/** Creative players break the cart at once. */
	@Override public boolean hurtServer(ServerLevel level, DamageSource source, float damage)
	{
		// Creative attackers skip the damage build-up and break the cart at once.
		if(!isRemoved() && source.getEntity() instanceof Player p && p.getAbilities().instabuild)
		{
			destroy(level, getDropItem());
			return true;
		}
		return super.hurtServer(level, source, damage);
	}

	/** Drops cargo and the marked cart item. */
	@Override public void destroy(ServerLevel level, Item item)
	{
		// Copies of the cargo drop first, then the marked cart item; the item argument is ignored
		// in favour of getPickResult.
		for(ItemStack stack : cargo)
			if(!stack.isEmpty())
				Block.popResource(level, blockPosition(), stack.copy());
		Block.popResource(level, blockPosition(), getPickResult());
		discard();
	}

	/** Display block for the cart kind; furnace is lit while fueled. */
	@Override public BlockState getDefaultDisplayBlockState()
	{
		// Chest carts show a barrel, and a plain cart shows no block.
		return switch(kind())
		{
			case 1 -> Blocks.BARREL.defaultBlockState();
			case 2 -> Blocks.HOPPER.defaultBlockState();
			case 3 -> Blocks.FURNACE.defaultBlockState().setValue(BlockStateProperties.LIT, entityData.get(LIT));
			case 4 -> Blocks.TNT.defaultBlockState();
			default -> Blocks.AIR.defaultBlockState();
		};
	}

	/* NBT. */
	@Override protected void addAdditionalSaveData(ValueOutput out)
	{
		super.addAdditionalSaveData(out);
		out.putInt("MicroKind", kind());
		out.store("MicroCargo", ItemContainerContents.CODEC, ItemContainerContents.fromItems(cargo.getItems()));
		out.putInt("MicroFuel", fuel);
		out.putInt("MicroFuse", fuse);
		out.putDouble("MicroSpeed", speed);
		// The exit direction is saved as its 3D data value and read back the same way.
		out.putInt("MicroDirection", exit.get3DDataValue());
		out.putDouble("MicroProgress", progress);
		// Track is written only when set; without it, the cart finds its rail again from its
		// position on the next tick.
		if(track != null)
		{
			out.store("MicroTrack", BlockPos.CODEC, track.pos());
			out.putInt("MicroCell", track.index());
		}
	}
	@Override protected void readAdditionalSaveData(ValueInput in)
	{
		super.readAdditionalSaveData(in);
		// setKind runs first because it builds the container that the saved cargo is copied into.
		setKind(in.getIntOr("MicroKind", 0));
		in.read("MicroCargo", ItemContainerContents.CODEC).orElse(ItemContainerContents.EMPTY).copyInto(cargo.getItems());
		// Remove stacks accepted by the legacy permissive storage validation.
		for(int i = 0; i < cargo.getContainerSize(); ++i)
			if(!MicroItems.legacyStorable(cargo.getItem(i)))
				cargo.setItem(i, ItemStack.EMPTY);
		fuel = in.getIntOr("MicroFuel", 0);
		fuse = in.getIntOr("MicroFuse", -1);
		// Speed is clamped to the 0.025 powered-rail cap.
		speed = Math.clamp(in.getDoubleOr("MicroSpeed", 0.0), 0.0, 0.025);
		// A missing value defaults to 3, which is SOUTH; vertical directions are forced to SOUTH,
		// since rails need a horizontal exit.
		exit = Direction.from3DDataValue(in.getIntOr("MicroDirection", 3));
		if(exit.getAxis() == Direction.Axis.Y)
			exit = Direction.SOUTH;
		progress = Math.clamp(in.getDoubleOr("MicroProgress", 0.5), 0.0, 1.0);
		// The cell index is clamped to 0..4095; without a saved track, track stays null.
		track = in.read("MicroTrack", BlockPos.CODEC).map(pos -> new Cell(pos, Math.clamp(in.getIntOr("MicroCell", 0), 0, 4095))).orElse(null);
	}
}
