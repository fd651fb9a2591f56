// Stand-in for Minecraft's BaseTorchBlock: the base of torches.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
public abstract class BaseTorchBlock extends Block {
	public BaseTorchBlock(BlockBehaviour.Properties p) {super(p);}
}
