// Stand-in for Minecraft's DamageTypes: keys of the vanilla damage types the stand-in uses, registered with their values.
package net.minecraft.world.damagesource;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
public class DamageTypes {
	public static final ResourceKey<DamageType> FALL = register("fall", 0.0F), LAVA = register("lava", 0.1F);
	private static ResourceKey<DamageType> register(String name, float exhaustion) {
		ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
		Registry.register(BuiltInRegistries.<DamageType>lookup(Registries.DAMAGE_TYPE), key, new DamageType(name, exhaustion));
		return key;
	}
}
