// Stand-in for Minecraft's Potions: the vanilla potions a brewing recipe names.
package net.minecraft.world.item.alchemy;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
/**
 * Registers only water and awkward, unlike the game's full potion list.
 */
public final class Potions {
	public static final Holder<Potion> WATER = register("water"), AWKWARD = register("awkward");
	private static Holder<Potion> register(String name) {return Registry.registerForHolder(BuiltInRegistries.POTION, Identifier.withDefaultNamespace(name), new Potion(name));}
	public static void bootstrap() {}
}
