// Stand-in for Minecraft's SaplingBlock: a sapling that grows into a tree.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
public class SaplingBlock extends VegetationBlock {
	public SaplingBlock(BlockBehaviour.Properties p) {super(p);}
}
