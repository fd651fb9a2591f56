// Stand-in for Minecraft's Fluids: the vanilla fluid types the stand-in needs.
package net.minecraft.world.level.material;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
public final class Fluids {
	public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace("empty"), new Fluid());
	public static final Fluid WATER = Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace("water"), new Fluid() {
		@Override protected boolean isSource(FluidState state) { return true; }
		@Override protected BlockState createLegacyBlock(FluidState state) { return Blocks.WATER.defaultBlockState(); }
	});
}
