// Stand-in for Minecraft's BlockItem: an item that places its block.
package net.minecraft.world.item;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
public class BlockItem extends Item {
	private final Block block;
	public BlockItem(Block block,Item.Properties properties){super(properties);this.block=block;BY_BLOCK.put(block,this);}
	public Block getBlock(){return block;}
	public InteractionResult useOn(UseOnContext context){return place(new BlockPlaceContext(context));}
	/**
	 * This stub plays no placement sound and sends no game event, both of which Minecraft does
	 * after placing.
	 */
	public InteractionResult place(BlockPlaceContext context){
		if(!context.canPlace())return InteractionResult.FAIL;
		BlockState state=getPlacementState(context);
		if(state==null||!canPlace(context,state)||!placeBlock(context,state))return InteractionResult.FAIL;
		var level=context.getLevel();var pos=context.getClickedPos();var stack=context.getItemInHand();
		BlockState placed=level.getBlockState(pos);
		var be=level.getBlockEntity(pos);
		if(be!=null)be.applyComponentsFromItemStack(stack);
		placed.getBlock().setPlacedBy(level,pos,placed,context.getPlayer(),stack);
		if(context.getPlayer()==null||!context.getPlayer().getAbilities().instabuild)stack.shrink(1);
		return InteractionResult.SUCCESS;
	}
	protected BlockState getPlacementState(BlockPlaceContext context){return block.getStateForPlacement(context);}
	protected boolean canPlace(BlockPlaceContext context,BlockState state){return state.canSurvive(context.getLevel(),context.getClickedPos());}
	protected boolean placeBlock(BlockPlaceContext context,BlockState state){return context.getLevel().setBlock(context.getClickedPos(),state,11);}
}
