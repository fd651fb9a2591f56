// Stand-in for Minecraft's FluidTags: the vanilla fluid tags the mod names.
package net.minecraft.tags;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
public class FluidTags {
	public static final TagKey<Fluid> WATER = create("water"), LAVA = create("lava");
	private static TagKey<Fluid> create(String name) { return TagKey.create(Registries.FLUID, Identifier.withDefaultNamespace(name)); }
}
