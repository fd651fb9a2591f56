// Stand-in for Minecraft's Fluids: the vanilla fluid types the stand-in needs.
package net.minecraft.world.level.material;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
public final class Fluids {
	public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace("empty"), new Fluid());
	/**
	 * There are no flowing variants here, unlike Minecraft, which also registers flowing water and
	 * lava.
	 */
	public static final Fluid WATER = source("water", () -> Blocks.WATER), LAVA = source("lava", () -> Blocks.LAVA);
	private static Fluid source(String name, Supplier<Block> block) {
		return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), new Fluid() {
			@Override protected boolean isSource(FluidState state) { return true; }
			@Override protected BlockState createLegacyBlock(FluidState state) { return block.get().defaultBlockState(); }
		});
	}
}
