// Stand-in for Minecraft's BlockPlaceContext: where a use would place a block.
package net.minecraft.world.item.context;
import net.minecraft.core.BlockPos;
/**
 * Lacks the game's looking-direction helpers that orient placed blocks.
 */
public class BlockPlaceContext extends UseOnContext {
	private final BlockPos pos;
	private final boolean replaceClicked;
	public BlockPlaceContext(UseOnContext c){super(c.getLevel(),c.getPlayer(),c.getHand(),c.getItemInHand(),c.getHitResult());replaceClicked=c.getLevel().getBlockState(c.getClickedPos()).canBeReplaced(this);pos=replaceClicked?c.getClickedPos():c.getClickedPos().relative(c.getClickedFace());}
	public BlockPos getClickedPos(){return pos;}
	public boolean canPlace(){return replaceClicked||getLevel().getBlockState(pos).canBeReplaced(this);}
}
