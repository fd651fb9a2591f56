// Stand-in for Minecraft's Player: inventory, abilities, menus, messages, bed use and the player's own movement rules.
package net.minecraft.world.entity.player;
import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Prediction;
import net.minecraft.util.Unit;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
public abstract class Player extends LivingEntity {
	public record BedSleepingProblem(Component message) {
		public static final BedSleepingProblem NOT_POSSIBLE_NOW = new BedSleepingProblem(Component.translatable("block.minecraft.bed.no_sleep"));
		public static final BedSleepingProblem OBSTRUCTED = new BedSleepingProblem(Component.translatable("block.minecraft.bed.obstructed"));
		public static final BedSleepingProblem OTHER_PROBLEM = new BedSleepingProblem(null);
	}
	private final String name;
	private final Inventory inventory = new Inventory(this);
	private final Abilities abilities = new Abilities();
	public final InventoryMenu inventoryMenu;
	public AbstractContainerMenu containerMenu;
	public final List<Component> messages = new ArrayList<>();
	protected Player(Level level, String name) {
		super(EntityTypes.PLAYER, level);
		this.name = name;
		addAttribute(Attributes.BLOCK_INTERACTION_RANGE);
		addAttribute(Attributes.ENTITY_INTERACTION_RANGE);
		getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
		inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
		containerMenu = inventoryMenu;
	}
	public Component getName() { return Component.literal(name); }
	public String getScoreboardName() { return name; }
	public Inventory getInventory() { return inventory; }
	public Abilities getAbilities() { return abilities; }
	public boolean isCreative() { return abilities.instabuild; }
	public boolean mayBuild() { return abilities.mayBuild; }
	@Override public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getEquipped(slot); }
	@Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setEquipped(slot, stack); }
	public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }
	/**
	 * The damage is always 1 here, whatever is held. Minecraft takes damage from the attack damage
	 * attribute, attack strength, critical hits and enchantments, and also applies knockback.
	 */
	public void attack(net.minecraft.world.entity.Entity target) { if (level() instanceof net.minecraft.server.level.ServerLevel server) target.hurtServer(server, damageSources().playerAttack(this), 1.0F); } // bare hand: damage 1
	public void closeContainer() { containerMenu.removed(this); containerMenu = inventoryMenu; }
	/**
	 * The overlay flag is ignored, so chat and action-bar messages both end up in the same list.
	 */
	public void displayClientMessage(Component message, boolean overlay) { messages.add(message); }
	public void sendOverlayMessage(Component message) { displayClientMessage(message, true); }
	public double blockInteractionRange() { return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE); }
	public double entityInteractionRange() { return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE); }
	public boolean preventsBlockDrops() { return abilities.instabuild; }
	public boolean hasCorrectToolForDrops(BlockState state) { return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state); }
	/**
	 * Only the held item's speed counts here. Minecraft also applies Efficiency, Haste, Mining
	 * Fatigue and the underwater and airborne slowdowns.
	 */
	public float getDestroySpeed(BlockState state) { return getMainHandItem().getDestroySpeed(state); }
	public ItemEntity drop(ItemStack stack, boolean randomly) { return drop(stack, randomly, Prediction.SERVER_ONLY); }
	/**
	 * Both randomly and prediction are ignored, and the stack is always thrown along the look
	 * direction at speed 0.3. Minecraft scatters a random drop in a random direction and sets a
	 * pickup delay.
	 */
	public ItemEntity drop(ItemStack stack, boolean randomly, Prediction prediction) {
		if (stack.isEmpty()) return null;
		ItemEntity item = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
		item.setDeltaMovement(getLookAngle().scale(0.3));
		level().addFreshEntity(item);
		return item;
	}
	public Either<BedSleepingProblem, Unit> startSleepInBed(Block block, BlockState state, BedRule rule, BlockPos pos) {
		if (!startSleeping(pos)) return Either.left(BedSleepingProblem.OTHER_PROBLEM);
		return Either.right(Unit.INSTANCE);
	}
	public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) { stopSleeping(); }
	public void startFallFlying() { fallFlying = true; }
	@Override public void aiStep() { setSpeed((float) getAttributeValue(Attributes.MOVEMENT_SPEED)); super.aiStep(); }
	@Override protected float getFlyingSpeed() {
		if (abilities.flying && !isPassenger()) return isSprinting() ? abilities.getFlyingSpeed() * 2.0F : abilities.getFlyingSpeed();
		return isSprinting() ? 0.025999999F : 0.02F;
	}
	@Override public void travel(Vec3 input) {
		if (isSwimming() && !isPassenger()) {
			Vec3 look = getLookAngle();
			double rate = look.y < -0.2 ? 0.085 : 0.06;
			if (look.y <= 0.0 || jumping || !level().getFluidState(BlockPos.containing(getX(), getY() + 1.0 - 0.1, getZ())).isEmpty())
				setDeltaMovement(getDeltaMovement().add(0.0, (look.y - getDeltaMovement().y) * rate, 0.0));
		}
		if (abilities.flying && !isPassenger()) {
			double y = getDeltaMovement().y;
			super.travel(input);
			setDeltaMovement(getDeltaMovement().x, y * 0.6, getDeltaMovement().z);
		} else super.travel(input);
	}
}
