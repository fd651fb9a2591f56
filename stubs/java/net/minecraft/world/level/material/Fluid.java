// Stand-in for Minecraft's Fluid: a fluid type with its default fluid state.
package net.minecraft.world.level.material;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
public class Fluid {
	private final FluidState defaultState = new FluidState(this);
	public FluidState defaultFluidState() {return defaultState;}
	protected boolean isSource(FluidState state) {return false;}
	protected BlockState createLegacyBlock(FluidState state) {return Blocks.AIR.defaultBlockState();}
}
