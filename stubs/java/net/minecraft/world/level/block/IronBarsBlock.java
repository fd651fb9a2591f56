// Stand-in for Minecraft's IronBarsBlock: bars and panes joining each other and sturdy faces.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
public class IronBarsBlock extends CrossCollisionBlock {
	public IronBarsBlock(BlockBehaviour.Properties p) {super(p);}
	public final boolean attachsTo(BlockState state, boolean sturdy) {return !isExceptionForConnection(state) && sturdy || state.getBlock() instanceof IronBarsBlock;}
}
