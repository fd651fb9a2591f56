// Stand-in for Minecraft's VegetationBlock: the base class of plants.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
public abstract class VegetationBlock extends Block {
	public VegetationBlock(BlockBehaviour.Properties p) {super(p);}
}
