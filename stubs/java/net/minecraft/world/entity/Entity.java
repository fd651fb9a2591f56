// Stand-in for Minecraft's Entity: position, motion, bounding box, synced data, passengers and saved data of a thing in a level.
package net.minecraft.world.entity;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
public abstract class Entity implements AttachmentTarget {
	public enum RemovalReason { KILLED, DISCARDED }
	private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
	private static final Codec<UUID> UUID_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
	private final EntityType<?> type;
	private int id = ENTITY_COUNTER.incrementAndGet();
	private Level level;
	private Vec3 position = Vec3.ZERO, deltaMovement = Vec3.ZERO;
	private float yRot, xRot;
	public double xo, yo, zo;
	public float yRotO, xRotO;
	private AABB bb;
	private EntityDimensions dimensions;
	private static final net.minecraft.network.syncher.EntityDataAccessor<Pose> DATA_POSE = SynchedEntityData.defineId(Entity.class, net.minecraft.network.syncher.EntityDataSerializers.POSE);
	protected boolean onGround;
	public boolean horizontalCollision, verticalCollision;
	public double fallDistance;
	public int tickCount;
	private RemovalReason removalReason;
	protected final SynchedEntityData entityData;
	protected UUID uuid = UUID.randomUUID();
	private final List<Entity> passengers = new ArrayList<>();
	private Entity vehicle;
	public boolean needsSync;
	private Component customName;
	private boolean shiftKeyDown, sprinting, silent;
	private int remainingFireTicks;
	private double moveDist, nextStep = 1.0;
	public Entity(EntityType<?> type, Level level) {
		this.type = type; this.level = level; dimensions = type.getDimensions();
		SynchedEntityData.Builder builder = new SynchedEntityData.Builder().define(DATA_POSE, Pose.STANDING);
		defineSynchedData(builder);
		entityData = builder.build();
		setPos(0, 0, 0);
	}
	protected void defineSynchedData(SynchedEntityData.Builder builder) {}
	public EntityType<?> getType() { return type; }
	public Level level() { return level; }
	public void setLevel(Level level) { this.level = level; }
	public RegistryAccess registryAccess() { return level.registryAccess(); }
	public SynchedEntityData getEntityData() { return entityData; }
	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public net.minecraft.util.RandomSource getRandom() { return level.getRandom(); }
	public UUID getUUID() { return uuid; }
	public DamageSources damageSources() { return new DamageSources(registryAccess()); }
	public void setUUID(UUID uuid) { this.uuid = uuid; }
	public Vec3 position() { return position; }
	public double getX() { return position.x; }
	public double getY() { return position.y; }
	public double getZ() { return position.z; }
	public BlockPos blockPosition() { return BlockPos.containing(position); }
	public int getBlockX() { return blockPosition().getX(); }
	public int getBlockZ() { return blockPosition().getZ(); }
	public Direction getDirection() { return switch ((int) Math.floor(yRot / 90.0 + 0.5) & 3) { case 0 -> Direction.SOUTH; case 1 -> Direction.WEST; case 2 -> Direction.NORTH; default -> Direction.EAST; }; }
	public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
	public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); bb = dimensions.makeBoundingBox(position); }
	public AABB getBoundingBox() { return bb; }
	public Vec3 getDeltaMovement() { return deltaMovement; }
	public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
	public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
	public void addDeltaMovement(Vec3 motion) { setDeltaMovement(deltaMovement.add(motion)); }
	public float getYRot() { return yRot; }
	public void setYRot(float yRot) { this.yRot = yRot; }
	public float getXRot() { return xRot; }
	public void setXRot(float xRot) { this.xRot = xRot; }
	public void setOldPosAndRot() { xo = getX(); yo = getY(); zo = getZ(); yRotO = yRot; xRotO = xRot; }
	public Vec3 getPosition(float partial) { return new Vec3(xo + (getX() - xo) * partial, yo + (getY() - yo) * partial, zo + (getZ() - zo) * partial); }
	public Vec3 getRopeHoldPosition(float partial) { return getPosition(partial).add(0, getEyeHeight() * 0.7, 0); }
	public Vec3 getLookAngle() {
		double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
		return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
	}
	public float getEyeHeight() { return dimensions.eyeHeight(); }
	public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
	public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
	public void refreshDimensions() { dimensions = getDimensions(getPose()); bb = dimensions.makeBoundingBox(position); }
	public Pose getPose() { return entityData.get(DATA_POSE); }
	public void setPose(Pose pose) { entityData.set(DATA_POSE, pose); refreshDimensions(); }
	public float getBbWidth() { return dimensions.width(); }
	public float getBbHeight() { return dimensions.height(); }
	public boolean onGround() { return onGround; }
	public void setOnGround(boolean onGround) { this.onGround = onGround; }
	/**
	 * Water is tested only at the block holding the entity's feet, while Minecraft tracks fluid
	 * contact across the whole bounding box each tick.
	 */
	public boolean isInWater() { return level.getFluidState(blockPosition()).is(FluidTags.WATER); }
	public boolean isInLava() { return level.getFluidState(blockPosition()).is(FluidTags.LAVA); }
	public boolean isShiftKeyDown() { return shiftKeyDown; }
	public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
	public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
	public boolean isSteppingCarefully() { return isShiftKeyDown(); }
	public boolean isSilent() { return silent; }
	public void setSilent(boolean silent) { this.silent = silent; }
	public int getRemainingFireTicks() { return remainingFireTicks; }
	public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
	public void clearFire() { setRemainingFireTicks(0); }
	public boolean isSprinting() { return sprinting; }
	public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
	/**
	 * Swimming is derived from sprinting plus water at the feet, while Minecraft keeps a synced
	 * swimming flag that its tick updates.
	 */
	public boolean isSwimming() { return sprinting && isInWater(); }
	public boolean isSpectator() { return false; }
	public boolean isRemoved() { return removalReason != null; }
	public void remove(RemovalReason reason) { removalReason = reason; ejectPassengers(); stopRiding(); }
	public void discard() { remove(RemovalReason.DISCARDED); }
	public boolean isAlive() { return !isRemoved(); }
	public boolean hasCustomName() { return customName != null; }
	public Component getCustomName() { return customName; }
	public void setCustomName(Component name) { customName = name; }
	public void tick() { baseTick(); }
	/**
	 * Burning only counts down here and deals no damage, and no fluid, lava or portal checks run,
	 * whereas Minecraft's base tick does all of these.
	 */
	public void baseTick() { setOldPosAndRot(); tickCount++; if (remainingFireTicks > 0) remainingFireTicks--; if (isSprinting() && onGround() && !isInWater()) spawnSprintParticle(); }
	protected void spawnSprintParticle() {
		BlockPos below = BlockPos.containing(position.add(0, -0.2, 0));
		BlockState state = level.getBlockState(below);
		if (!state.isAir()) level.addParticle(new net.minecraft.core.particles.BlockParticleOption(net.minecraft.core.particles.ParticleTypes.BLOCK, state), getX(), getY() + 0.1, getZ(), deltaMovement.x * -4.0, 1.5, deltaMovement.z * -4.0);
	}
	public float maxUpStep() { return 0.0F; }
	public void move(MoverType mover, Vec3 motion) {
		AABB box = bb;
		double dy = clip(box, 0, motion.y, 0);
		box = box.move(0, dy, 0);
		double dx = clip(box, motion.x, 0, 0);
		box = box.move(dx, 0, 0);
		double dz = clip(box, 0, 0, motion.z);
		box = box.move(0, 0, dz);
		boolean blocked = dx != motion.x || dz != motion.z, landed = motion.y < 0 && dy != motion.y;
		if (blocked && (onGround || landed) && maxUpStep() > 0) {
			AABB up = bb.move(0, clip(bb, 0, maxUpStep(), 0), 0);
			double sx = clip(up, motion.x, 0, 0), sz = clip(up.move(sx, 0, 0), 0, 0, motion.z);
			if (sx * sx + sz * sz > dx * dx + dz * dz) { up = up.move(sx, 0, sz); box = up.move(0, clip(up, 0, bb.minY + dy - up.minY, 0), 0); dx = sx; dz = sz; blocked = dx != motion.x || dz != motion.z; }
		}
		position = new Vec3(position.x + box.minX - bb.minX, position.y + box.minY - bb.minY, position.z + box.minZ - bb.minZ);
		bb = box;
		horizontalCollision = blocked;
		verticalCollision = dy != motion.y;
		onGround = landed;
		BlockPos below = BlockPos.containing(getX(), getY() - 0.2, getZ());
		BlockState state = level.getBlockState(below);
		checkFallDamage(dy, onGround, state, below);
		if (horizontalCollision || verticalCollision) setDeltaMovement(dx != motion.x ? 0 : deltaMovement.x, dy != motion.y ? 0 : deltaMovement.y, dz != motion.z ? 0 : deltaMovement.z);
		if (onGround && mover == MoverType.SELF && !state.isAir()) {
			moveDist += Math.sqrt(dx * dx + dz * dz) * 0.6;
			if (moveDist > nextStep) { nextStep = moveDist + 1.0; playStepSound(below, state); }
		}
	}
	/**
	 * Contact is found by halving the step 12 times against noCollision, so a blocked move can
	 * stop up to 1/4096 of its length short of the obstacle, whereas Minecraft clips exactly
	 * against block shapes.
	 */
	private double clip(AABB box, double dx, double dy, double dz) {
		if (level.noCollision(this, box.move(dx, dy, dz))) return dx + dy + dz;
		double lo = 0, hi = 1;
		for (int i = 0; i < 12; i++) { double mid = (lo + hi) / 2; if (level.noCollision(this, box.move(dx * mid, dy * mid, dz * mid))) lo = mid; else hi = mid; }
		return (dx + dy + dz) * lo;
	}
	protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
		if (onGround) { if (fallDistance > 0) causeFallDamage(fallDistance, 1.0F, null); fallDistance = 0; }
		else if (y < 0) fallDistance -= y;
	}
	public void resetFallDistance() { fallDistance = 0.0; }
	public boolean causeFallDamage(double distance, float multiplier, DamageSource source) { return false; }
	protected void playStepSound(BlockPos pos, BlockState state) { playSound(state.getSoundType().getStepSound(), state.getSoundType().getVolume() * 0.15F, state.getSoundType().getPitch()); }
	public void playSound(SoundEvent sound, float volume, float pitch) { if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch); }
	public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
	public void moveRelative(float speed, Vec3 input) {
		double len = input.lengthSqr();
		if (len < 1.0E-7) return;
		Vec3 v = (len > 1 ? input.normalize() : input).scale(speed);
		double sin = Math.sin(Math.toRadians(yRot)), cos = Math.cos(Math.toRadians(yRot));
		addDeltaMovement(new Vec3(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
	}
	public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(new Vec3(x, y, z)); }
	public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
	public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
	public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
	public List<Entity> getPassengers() { return List.copyOf(passengers); }
	public boolean isVehicle() { return !passengers.isEmpty(); }
	public boolean isPassenger() { return vehicle != null; }
	public Entity getVehicle() { return vehicle; }
	public LivingEntity getControllingPassenger() { return null; }
	public boolean startRiding(Entity target) {
		// An entity that already rides or carries something is refused, whereas Minecraft
		// dismounts it from its old vehicle first, allows stacked riders and asks the target's
		// canAddPassenger.
		if (target == this || target.isRemoved() || isPassenger() || isVehicle()) return false;
		vehicle = target; target.passengers.add(this); target.positionRider(this);
		return true;
	}
	public void stopRiding() {
		if (vehicle == null) return;
		Entity old = vehicle; vehicle = null; old.passengers.remove(this);
		if (this instanceof LivingEntity living) setPos(old.getDismountLocationForPassenger(living));
	}
	public void positionRider(Entity passenger) { passenger.setPos(position.add(getPassengerAttachmentPoint(passenger, dimensions, 1.0F))); }
	public void ejectPassengers() { for (Entity e : getPassengers()) e.stopRiding(); }
	protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) { return dimensions.attachments().passenger(); }
	public Vec3 getDismountLocationForPassenger(LivingEntity passenger) { return new Vec3(getX(), bb.maxY, getZ()); }
	/**
	 * Only this entity moves, by 0.05 along the dominant axis scaled to it (dx 0.2, dz 0.1 gives
	 * 0.05 and 0.025), whereas Minecraft pushes both entities, weakens the push with distance and
	 * checks pushability.
	 */
	public void push(Entity other) {
		double dx = getX() - other.getX(), dz = getZ() - other.getZ(), d = Math.max(Math.abs(dx), Math.abs(dz));
		if (d >= 0.01) addDeltaMovement(new Vec3(dx / d * 0.05, 0, dz / d * 0.05));
	}
	public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) { return InteractionResult.PASS; }
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
	public ItemStack getPickResult() { return null; }
	/**
	 * The drop gets no pickup delay, unlike Minecraft, which gives it the default one.
	 */
	public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
		if (stack.isEmpty()) return null;
		ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
		level.addFreshEntity(item);
		return item;
	}
	/**
	 * The Relative set and resetCamera are ignored, so coordinates are always absolute, whereas
	 * Minecraft treats flagged ones as offsets, and across levels it moves a new copy rather than
	 * this object.
	 */
	public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean resetCamera) {
		if (target != level) { level.entities.remove(this); level = target; target.addFreshEntity(this); }
		setPos(x, y, z); setYRot(yRot); setXRot(xRot); setOldPosAndRot();
		return true;
	}
	public boolean save(ValueOutput out) {
		if (isRemoved() || isPassenger()) return false;
		out.store("id", Codec.STRING, BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
		saveWithoutId(out);
		return true;
	}
	/**
	 * Only position, motion, rotation, fall distance, UUID and custom name are written, while
	 * Minecraft also saves fire, air, ground state, invulnerability and more.
	 */
	public void saveWithoutId(ValueOutput out) {
		out.store("Pos", Vec3.CODEC, position);
		out.store("Motion", Vec3.CODEC, deltaMovement);
		out.store("Rotation", Codec.FLOAT.listOf(), List.of(yRot, xRot));
		out.putDouble("fall_distance", fallDistance);
		out.store("UUID", UUID_CODEC, uuid);
		if (customName != null) out.store("CustomName", net.minecraft.network.chat.ComponentSerialization.CODEC, customName);
		addAdditionalSaveData(out);
	}
	public void load(ValueInput in) {
		setPos(in.read("Pos", Vec3.CODEC).orElse(Vec3.ZERO));
		setDeltaMovement(in.read("Motion", Vec3.CODEC).orElse(Vec3.ZERO));
		in.read("Rotation", Codec.FLOAT.listOf()).filter(r -> r.size() == 2).ifPresent(r -> { setYRot(r.get(0)); setXRot(r.get(1)); });
		fallDistance = in.getDoubleOr("fall_distance", 0);
		in.read("UUID", UUID_CODEC).ifPresent(this::setUUID);
		setCustomName(in.read("CustomName", net.minecraft.network.chat.ComponentSerialization.CODEC).orElse(null));
		setOldPosAndRot();
		readAdditionalSaveData(in);
	}
	protected void addAdditionalSaveData(ValueOutput out) {}
	protected void readAdditionalSaveData(ValueInput in) {}
}
