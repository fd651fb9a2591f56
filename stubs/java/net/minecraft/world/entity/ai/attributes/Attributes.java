// Stand-in for Minecraft's Attributes: the vanilla attributes, registered under minecraft ids.
package net.minecraft.world.entity.ai.attributes;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
/**
 * Only nine attributes exist in this stub; vanilla Minecraft also registers others, such as armor
 * and attack damage.
 */
public class Attributes {
	public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0, 1.0, 1024.0);
	public static final Holder<Attribute> SCALE = register("scale", 1.0, 0.0625, 16.0);
	public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.7, 0.0, 1024.0);
	public static final Holder<Attribute> FLYING_SPEED = register("flying_speed", 0.4, 0.0, 1024.0);
	public static final Holder<Attribute> JUMP_STRENGTH = register("jump_strength", 0.42, 0.0, 32.0);
	public static final Holder<Attribute> GRAVITY = register("gravity", 0.08, -1.0, 1.0);
	public static final Holder<Attribute> STEP_HEIGHT = register("step_height", 0.6, 0.0, 10.0);
	public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = register("block_interaction_range", 4.5, 0.0, 64.0);
	public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = register("entity_interaction_range", 3.0, 0.0, 64.0);
	private static Holder<Attribute> register(String name, double value, double min, double max) {
		return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, Identifier.withDefaultNamespace(name), new Attribute("attribute.name." + name, value, min, max));
	}
}
