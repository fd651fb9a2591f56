// Stand-in for Minecraft's LivingEntity: health, attributes, effects, equipment, sleeping and the movement physics of living things.
package net.minecraft.world.entity;
import com.mojang.serialization.Codec;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractBedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
public abstract class LivingEntity extends Entity implements ContainerUser {
	private static final EntityDimensions SLEEPING_DIMENSIONS = EntityDimensions.fixed(0.2F, 0.2F);
	private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
	private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
	protected final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private float health, speed;
	protected boolean jumping, fallFlying;
	public float xxa, yya, zza;
	public int hurtTime, deathTime;
	public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
	private int noJumpDelay, fallFlyTicks, useItemRemaining;
	private InteractionHand usedHand;
	private DamageSource lastDamageSource;
	private List<Holder<MobEffect>> effectParticles = List.of();
	public DamageSource getLastDamageSource() { return lastDamageSource; }
	/** The effects whose particles show around this entity (synced to clients in the game). */
	public List<Holder<MobEffect>> getEffectParticles() { return effectParticles; }
	private static final net.minecraft.network.syncher.EntityDataAccessor<Optional<BlockPos>> SLEEPING_POS_ID = net.minecraft.network.syncher.SynchedEntityData.defineId(LivingEntity.class, net.minecraft.network.syncher.EntityDataSerializers.OPTIONAL_BLOCK_POS);
	@Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) { super.defineSynchedData(builder); builder.define(SLEEPING_POS_ID, Optional.empty()); }
	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		// Only these six attributes exist, whereas Minecraft gives living entities many more, such
		// as armor, knockback resistance and safe fall distance.
		for (Holder<Attribute> a : List.of(Attributes.MAX_HEALTH, Attributes.SCALE, Attributes.MOVEMENT_SPEED, Attributes.JUMP_STRENGTH, Attributes.GRAVITY, Attributes.STEP_HEIGHT)) addAttribute(a);
		health = getMaxHealth();
		refreshDimensions();
	}
	protected void addAttribute(Holder<Attribute> attribute) { attributes.put(attribute, new AttributeInstance(attribute, i -> { if (i.getAttribute().equals(Attributes.SCALE)) refreshDimensions(); })); }
	public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }
	/**
	 * A missing attribute yields its default value here, whereas Minecraft's attribute map throws
	 * for one it does not hold.
	 */
	public double getAttributeValue(Holder<Attribute> attribute) { AttributeInstance i = getAttribute(attribute); return i == null ? attribute.value().getDefaultValue() : i.getValue(); }
	public float getScale() { return (float) getAttributeValue(Attributes.SCALE); }
	@Override public EntityDimensions getDimensions(Pose pose) { return pose == Pose.SLEEPING ? SLEEPING_DIMENSIONS : getDefaultDimensions(pose).scale(getScale()); }
	public EntityDimensions getDefaultDimensions(Pose pose) { return getType().getDimensions(); }
	@Override public float maxUpStep() { return (float) getAttributeValue(Attributes.STEP_HEIGHT); }
	public double getGravity() { return getAttributeValue(Attributes.GRAVITY); }
	public float getHealth() { return health; }
	public void setHealth(float health) { this.health = Math.clamp(health, 0.0F, getMaxHealth()); }
	public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
	public boolean isDeadOrDying() { return health <= 0.0F; }
	@Override public boolean isAlive() { return !isRemoved() && !isDeadOrDying(); }
	public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }
	/**
	 * No canBeAffected check is made, so any effect is accepted, unlike Minecraft.
	 */
	public boolean addEffect(MobEffectInstance effect, Entity source) {
		MobEffectInstance old = activeEffects.get(effect.getEffect());
		if (old == null) { activeEffects.put(effect.getEffect(), effect); onEffectAdded(effect, source); return true; }
		return old.update(effect);
	}
	public void forceAddEffect(MobEffectInstance effect, Entity source) { if (activeEffects.put(effect.getEffect(), effect) == null) onEffectAdded(effect, source); }
	protected void onEffectAdded(MobEffectInstance effect, Entity source) { if (!level().isClientSide()) effect.getEffect().value().onEffectStarted(this, effect.getAmplifier()); }
	public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }
	public boolean removeAllEffects() { boolean had = !activeEffects.isEmpty(); activeEffects.clear(); return had; }
	public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
	public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
	public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
	protected void tickEffects() { activeEffects.values().removeIf(e -> !e.tick()); effectParticles = activeEffects.values().stream().filter(MobEffectInstance::isVisible).map(MobEffectInstance::getEffect).toList(); }
	public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
	public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
	public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
	public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
	public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
	public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
	public void startUsingItem(InteractionHand hand) { ItemStack s = getItemInHand(hand); if (!s.isEmpty() && usedHand == null) { usedHand = hand; useItemRemaining = s.getItem().getUseDuration(s, this); } }
	public void stopUsingItem() { usedHand = null; }
	protected void updateUsingItem() {
		if (usedHand == null) return;
		InteractionHand hand = usedHand; ItemStack s = getItemInHand(hand);
		if (s.isEmpty()) stopUsingItem();
		else if (--useItemRemaining <= 0) { stopUsingItem(); setItemInHand(hand, s.getItem().finishUsingItem(s, level(), this)); }
	}
	@Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// The full amount is taken on every call, with none of Minecraft's invulnerability ticks,
		// armor, resistance or absorption.
		if (isDeadOrDying() || amount <= 0.0F) return false;
		setHealth(health - amount);
		hurtTime = 10;
		lastDamageSource = source;
		Entity attacker = source.getEntity();
		if (attacker != null && attacker != this) knockback(0.4, attacker.getX() - getX(), attacker.getZ() - getZ(), source, 0.0F, true);
		if (isDeadOrDying()) die(source);
		return true;
	}
	/**
	 * Non-players are removed at once with no loot, whereas Minecraft keeps the body for 20 ticks
	 * of deathTime and drops loot.
	 */
	public void die(DamageSource source) { if (!(this instanceof Player)) remove(RemovalReason.KILLED); }
	public void knockback(double strength, double x, double z, DamageSource source, float resistance, boolean lift) {
		strength *= 1.0 - resistance;
		if (strength <= 0.0) return;
		needsSync = true;
		Vec3 d = getDeltaMovement(), push = new Vec3(x, 0.0, z).normalize().scale(strength);
		setDeltaMovement(d.x / 2.0 - push.x, lift && onGround() ? Math.min(0.4, d.y / 2.0 + strength) : d.y, d.z / 2.0 - push.z);
	}
	@Override public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
		int damage = calculateFallDamage(distance, multiplier);
		if (damage <= 0) return false;
		if (level() instanceof ServerLevel server) hurtServer(server, source == null ? damageSources().fall() : source, damage);
		return true;
	}
	/**
	 * The safe distance is fixed at 3 blocks, so a 5.5-block fall with multiplier 1 deals
	 * ceil(2.5) = 3, whereas Minecraft reads the safe fall distance and fall damage multiplier
	 * attributes instead.
	 */
	protected int calculateFallDamage(double distance, float multiplier) { return (int) Math.ceil((distance - 3.0) * multiplier); }
	@Override protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
		if (onGround && fallDistance > 0.0 && !state.isAir() && !isInWater() && level() instanceof ServerLevel server)
			server.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state), getX(), getY(), getZ(), (int) Math.min(150.0, 5.0 + fallDistance * 10.0), 0.0, 0.0, 0.0, 0.15);
		super.checkFallDamage(y, onGround, state, pos);
	}
	public Optional<BlockPos> getSleepingPos() { return entityData.get(SLEEPING_POS_ID); }
	public void setSleepingPos(BlockPos pos) { entityData.set(SLEEPING_POS_ID, Optional.of(pos)); }
	public void clearSleepingPos() { entityData.set(SLEEPING_POS_ID, Optional.empty()); }
	public boolean isSleeping() { return getSleepingPos().isPresent(); }
	/**
	 * A position that is not a bed fails here, and the bed is never marked occupied, whereas
	 * Minecraft sleeps anyway and sets the bed's occupied state.
	 */
	public boolean startSleeping(BlockPos pos) {
		stopRiding();
		if (!setPosToBed(pos)) return false;
		setPose(Pose.SLEEPING);
		setSleepingPos(pos);
		setDeltaMovement(Vec3.ZERO);
		needsSync = true;
		return true;
	}
	private boolean setPosToBed(BlockPos pos) {
		if (!(level().getBlockState(pos).getBlock() instanceof AbstractBedBlock)) return false;
		setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
		return true;
	}
	private boolean checkBedExists() { return isSleeping() && level().getBlockState(getSleepingPos().get()).getBlock() instanceof AbstractBedBlock; }
	public Direction getBedOrientation() { return checkBedExists() ? level().getBlockState(getSleepingPos().get()).getValue(AbstractBedBlock.FACING) : null; }
	public void stopSleeping() {
		BlockPos sleepingPos = getSleepingPos().orElse(null);
		// Waking puts the entity on the bed at 0.5625 above its block, whereas Minecraft searches
		// for a free stand-up spot beside the bed and clears its occupied state.
		if (sleepingPos != null && checkBedExists()) setPos(sleepingPos.getX() + 0.5, sleepingPos.getY() + 0.5625, sleepingPos.getZ() + 0.5);
		setPose(Pose.STANDING);
		clearSleepingPos();
	}
	public boolean isFallFlying() { return fallFlying; }
	protected void updateFallFlying() {
		if (!fallFlying) return;
		if (onGround() || isPassenger() || isInWater()) { fallFlying = false; return; }
		int ticks = ++fallFlyTicks;
		if (ticks % 10 == 0 && ticks / 10 % 2 == 0) getItemBySlot(EquipmentSlot.CHEST).hurtAndBreak(1, this, EquipmentSlot.CHEST);
	}
	public void setJumping(boolean jumping) { this.jumping = jumping; }
	public float getSpeed() { return speed; }
	public void setSpeed(float speed) { this.speed = speed; }
	public void setZza(float v) { zza = v; }
	@Override public void tick() {
		super.tick();
		if (!level().isClientSide() && isSleeping() && !checkBedExists()) stopSleeping();
		if (hurtTime > 0) hurtTime--;
		updateUsingItem();
		aiStep();
	}
	@Override public void baseTick() { super.baseTick(); if (!level().isClientSide()) tickEffects(); }
	protected void serverAiStep() {}
	public void aiStep() {
		if (noJumpDelay > 0) noJumpDelay--;
		Vec3 d = getDeltaMovement();
		double x = d.x, y = d.y, z = d.z;
		if (this instanceof Player) { if (x * x + z * z < 0.000009) { x = 0.0; z = 0.0; } }
		else { if (Math.abs(x) < 0.003) x = 0.0; if (Math.abs(z) < 0.003) z = 0.0; }
		if (Math.abs(y) < 0.003) y = 0.0;
		setDeltaMovement(x, y, z);
		if (isSleeping()) { xxa = zza = 0.0F; jumping = false; }
		else if (!level().isClientSide()) serverAiStep();
		boolean inFluid = isInWater() || isInLava();
		if (jumping) {
			if (inFluid) jumpInLiquid(isInLava() ? FluidTags.LAVA : FluidTags.WATER);
			else if (onGround() && noJumpDelay == 0) { jumpFromGround(); noJumpDelay = 10; }
		} else {
			noJumpDelay = 0;
			if (isInWater() && isShiftKeyDown()) goDownInWater();
		}
		if (inFluid && isVehicle()) floatInLiquidWhileRidden();
		updateFallFlying();
		if (isPassenger()) getVehicle().positionRider(this); else travel(new Vec3(xxa, yya, zza));
		for (Entity e : level().getEntities(this, getBoundingBox())) if (e != getVehicle() && !e.isPassenger()) e.push(this);
	}
	public void travel(Vec3 input) {
		double gravity = getGravity(), oldY = getY();
		boolean falling = getDeltaMovement().y <= 0.0;
		if (isInWater()) travelInWater(input, gravity, falling, oldY);
		else if (isInLava()) travelInLava(input, gravity, falling, oldY);
		else if (fallFlying) { setDeltaMovement(getDeltaMovement().add(getLookAngle().scale(0.05)).add(0.0, -gravity / 2.0, 0.0).scale(0.99)); move(MoverType.SELF, getDeltaMovement()); }
		else {
			// Ground slipperiness is always 0.6, so ice and slime behave like stone, whereas
			// Minecraft uses the friction of the block below.
			float slip = onGround() ? 0.6F : 1.0F, friction = slip * 0.91F;
			Vec3 d = handleRelativeFrictionAndCalculateMovement(input, slip);
			setDeltaMovement(d.x * friction, (d.y - gravity) * 0.98F, d.z * friction);
		}
	}
	protected void travelInWater(Vec3 input, double gravity, boolean falling, double oldY) {
		moveRelative(0.02F, input);
		move(MoverType.SELF, getDeltaMovement());
		Vec3 d = getDeltaMovement();
		if (horizontalCollision && onClimbable()) d = new Vec3(d.x, 0.2, d.z);
		setDeltaMovement(getFluidFallingAdjustedMovement(gravity, falling, d.multiply(0.8F, 0.8F, 0.8F)));
		jumpOutOfFluid(oldY);
	}
	protected void travelInLava(Vec3 input, double gravity, boolean falling, double oldY) {
		moveRelative(0.02F, input);
		move(MoverType.SELF, getDeltaMovement());
		setDeltaMovement(getFluidFallingAdjustedMovement(gravity, falling, getDeltaMovement().scale(0.5)));
		jumpOutOfFluid(oldY);
	}
	private void jumpOutOfFluid(double oldY) {
		Vec3 d = getDeltaMovement();
		if (horizontalCollision && level().noCollision(this, getBoundingBox().move(d.x, d.y + 0.6F - getY() + oldY, d.z))) setDeltaMovement(d.x, 0.3F, d.z);
	}
	public Vec3 getFluidFallingAdjustedMovement(double gravity, boolean falling, Vec3 d) {
		if (gravity == 0.0 || isSprinting()) return d;
		double y = falling && Math.abs(d.y - 0.005) >= 0.003 && Math.abs(d.y - gravity / 16.0) < 0.003 ? -0.003 : d.y - gravity / 16.0;
		return new Vec3(d.x, y, d.z);
	}
	protected void jumpInLiquid(TagKey<Fluid> fluid) { setDeltaMovement(getDeltaMovement().add(0.0, 0.04F, 0.0)); }
	protected void goDownInWater() { setDeltaMovement(getDeltaMovement().add(0.0, -0.04F, 0.0)); }
	protected void floatInLiquidWhileRidden() { setDeltaMovement(getDeltaMovement().add(0.0, 0.04F, 0.0)); }
	public Vec3 handleRelativeFrictionAndCalculateMovement(Vec3 input, float friction) {
		moveRelative(getFrictionInfluencedSpeed(friction), input);
		setDeltaMovement(handleOnClimbable(getDeltaMovement()));
		move(MoverType.SELF, getDeltaMovement());
		Vec3 d = getDeltaMovement();
		if ((horizontalCollision || jumping) && onClimbable()) d = new Vec3(d.x, 0.2, d.z);
		return d;
	}
	private Vec3 handleOnClimbable(Vec3 d) {
		if (!onClimbable()) return d;
		fallDistance = 0.0;
		return new Vec3(Math.clamp(d.x, -0.15F, 0.15F), Math.max(d.y, -0.15F), Math.clamp(d.z, -0.15F, 0.15F));
	}
	public boolean onClimbable() { return level().getBlockState(blockPosition()).is(BlockTags.CLIMBABLE); }
	private float getFrictionInfluencedSpeed(float friction) { return onGround() ? getSpeed() * (0.21600002F / (friction * friction * friction)) : getFlyingSpeed(); }
	protected float getFlyingSpeed() { return getControllingPassenger() instanceof Player ? getSpeed() * 0.1F : 0.02F; }
	/**
	 * No block jump factor applies, so honey does not shorten jumps, whereas Minecraft multiplies
	 * jump strength by it.
	 */
	protected float getJumpPower() { return (float) getAttributeValue(Attributes.JUMP_STRENGTH) + getJumpBoostPower(); }
	public float getJumpBoostPower() { return hasEffect(MobEffects.JUMP_BOOST) ? 0.1F * (getEffect(MobEffects.JUMP_BOOST).getAmplifier() + 1.0F) : 0.0F; }
	public void jumpFromGround() {
		float power = getJumpPower();
		if (power <= 1.0E-5F) return;
		Vec3 d = getDeltaMovement();
		setDeltaMovement(d.x, Math.max(power, d.y), d.z);
		if (isSprinting()) { double yaw = Math.toRadians(getYRot()); addDeltaMovement(new Vec3(-Math.sin(yaw) * 0.2, 0.0, Math.cos(yaw) * 0.2)); }
		needsSync = true;
	}
	/**
	 * Only health and effects are saved, whereas Minecraft also writes attributes, equipment,
	 * sleeping position, hurt and death timers and absorption.
	 */
	@Override protected void addAdditionalSaveData(ValueOutput out) {
		out.store("Health", Codec.FLOAT, health);
		if (!activeEffects.isEmpty()) out.store("active_effects", MobEffectInstance.CODEC.listOf(), List.copyOf(activeEffects.values()));
	}
	@Override protected void readAdditionalSaveData(ValueInput in) {
		in.read("Health", Codec.FLOAT).ifPresent(h -> health = h);
		activeEffects.clear();
		in.read("active_effects", MobEffectInstance.CODEC.listOf()).ifPresent(l -> l.forEach(e -> activeEffects.put(e.getEffect(), e)));
	}
}
