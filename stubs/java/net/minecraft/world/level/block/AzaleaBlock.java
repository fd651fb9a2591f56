// Stand-in for Minecraft's AzaleaBlock: an azalea bush that grows into a tree.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
public class AzaleaBlock extends VegetationBlock {
	public AzaleaBlock(BlockBehaviour.Properties p) {super(p);}
}
