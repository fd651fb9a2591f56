// Stand-in for Minecraft's BaseFireBlock: the base of fire blocks.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
public abstract class BaseFireBlock extends Block {
	public BaseFireBlock(BlockBehaviour.Properties p) {super(p);}
}
