// Stand-in for Minecraft's ShulkerBoxBlock: a shulker box facing any direction.
package net.minecraft.world.level.block;
import net.minecraft.core.Direction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class ShulkerBoxBlock extends Block implements EntityBlock {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
	/**
	 * Stays null unless assigned; Minecraft's box gets its color, or null if undyed, from its
	 * constructor.
	 */
	public net.minecraft.world.item.DyeColor color;
	public net.minecraft.world.item.DyeColor getColor() {return color;}
	public ShulkerBoxBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(FACING, Direction.UP));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING);}
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return new ShulkerBoxBlockEntity(pos, state);}
}
