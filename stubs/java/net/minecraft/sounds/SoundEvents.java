// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod names, registered under minecraft ids.
package net.minecraft.sounds;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
/**
 * Only the sounds listed here exist in this stub, whereas Minecraft's SoundEvents defines every
 * vanilla sound.
 */
public class SoundEvents {
	public static final SoundEvent STONE_BREAK = register("block.stone.break"), STONE_STEP = register("block.stone.step"), STONE_PLACE = register("block.stone.place");
	public static final SoundEvent BARREL_CLOSE = register("block.barrel.close");
	public static final SoundEvent BARREL_OPEN = register("block.barrel.open");
	public static final SoundEvent BLASTFURNACE_FIRE_CRACKLE = register("block.blastfurnace.fire_crackle");
	public static final SoundEvent BONE_MEAL_USE = register("item.bone_meal.use");
	public static final SoundEvent BREWING_STAND_BREW = register("block.brewing_stand.brew");
	public static final SoundEvent CHEST_CLOSE = register("block.chest.close");
	public static final SoundEvent CHEST_OPEN = register("block.chest.open");
	public static final SoundEvent CRAFTER_CRAFT = register("block.crafter.craft");
	public static final SoundEvent CRAFTER_FAIL = register("block.crafter.fail");
	public static final SoundEvent CROP_PLANTED = register("item.crop.plant");
	public static final SoundEvent DISPENSER_DISPENSE = register("block.dispenser.dispense");
	public static final SoundEvent DISPENSER_FAIL = register("block.dispenser.fail");
	public static final SoundEvent ENDER_CHEST_CLOSE = register("block.ender_chest.close");
	public static final SoundEvent ENDER_CHEST_OPEN = register("block.ender_chest.open");
	public static final SoundEvent EXPERIENCE_BOTTLE_THROW = register("entity.experience_bottle.throw");
	public static final SoundEvent FURNACE_FIRE_CRACKLE = register("block.furnace.fire_crackle");
	public static final SoundEvent LEVER_CLICK = register("block.lever.click");
	public static final SoundEvent PISTON_CONTRACT = register("block.piston.contract");
	public static final SoundEvent PISTON_EXTEND = register("block.piston.extend");
	public static final SoundEvent SCULK_SHRIEKER_SHRIEK = register("block.sculk_shrieker.shriek");
	public static final SoundEvent SHULKER_BOX_CLOSE = register("block.shulker_box.close");
	public static final SoundEvent SHULKER_BOX_OPEN = register("block.shulker_box.open");
	public static final SoundEvent SMOKER_SMOKE = register("block.smoker.smoke");
	public static final SoundEvent IRON_DOOR_CLOSE = register("block.iron_door.close"), IRON_DOOR_OPEN = register("block.iron_door.open"), IRON_TRAPDOOR_CLOSE = register("block.iron_trapdoor.close"), IRON_TRAPDOOR_OPEN = register("block.iron_trapdoor.open");
	public static final SoundEvent WOODEN_DOOR_CLOSE = register("block.wooden_door.close"), WOODEN_DOOR_OPEN = register("block.wooden_door.open"), WOODEN_TRAPDOOR_CLOSE = register("block.wooden_trapdoor.close"), WOODEN_TRAPDOOR_OPEN = register("block.wooden_trapdoor.open"), FENCE_GATE_CLOSE = register("block.fence_gate.close"), FENCE_GATE_OPEN = register("block.fence_gate.open");
	public static final SoundEvent WOODEN_PRESSURE_PLATE_CLICK_OFF = register("block.wooden_pressure_plate.click_off"), WOODEN_PRESSURE_PLATE_CLICK_ON = register("block.wooden_pressure_plate.click_on"), WOODEN_BUTTON_CLICK_OFF = register("block.wooden_button.click_off"), WOODEN_BUTTON_CLICK_ON = register("block.wooden_button.click_on"), STONE_PRESSURE_PLATE_CLICK_OFF = register("block.stone_pressure_plate.click_off"), STONE_PRESSURE_PLATE_CLICK_ON = register("block.stone_pressure_plate.click_on");
	public static final SoundEvent METAL_PRESSURE_PLATE_CLICK_OFF = register("block.metal_pressure_plate.click_off"), METAL_PRESSURE_PLATE_CLICK_ON = register("block.metal_pressure_plate.click_on"), STONE_BUTTON_CLICK_OFF = register("block.stone_button.click_off"), STONE_BUTTON_CLICK_ON = register("block.stone_button.click_on");
	public static final Holder.Reference<SoundEvent> HOE_TILL = registerForHolder("item.hoe.till"), NOTE_BLOCK_CHIME = registerForHolder("block.note_block.chime");
	public static final Holder.Reference<SoundEvent> NOTE_BLOCK_HARP = registerForHolder("block.note_block.harp"), NOTE_BLOCK_BASEDRUM = registerForHolder("block.note_block.basedrum"), NOTE_BLOCK_BASS = registerForHolder("block.note_block.bass"), NOTE_BLOCK_IMITATE_ZOMBIE = registerForHolder("block.note_block.imitate.zombie");
	private static SoundEvent register(String name) { return Registry.register(BuiltInRegistries.SOUND_EVENT, Identifier.withDefaultNamespace(name), new SoundEvent(Identifier.withDefaultNamespace(name))); }
	private static Holder.Reference<SoundEvent> registerForHolder(String name) { return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, Identifier.withDefaultNamespace(name), new SoundEvent(Identifier.withDefaultNamespace(name))); }
}
