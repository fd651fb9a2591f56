// Stand-in for Minecraft's TrappedChestBlock: a chest that signals while open.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
public class TrappedChestBlock extends ChestBlock {
	public TrappedChestBlock(BlockBehaviour.Properties p) {super(p);}
}
