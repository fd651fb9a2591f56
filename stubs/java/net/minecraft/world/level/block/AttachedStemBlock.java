// Stand-in for Minecraft's AttachedStemBlock: a grown stem facing its fruit.
package net.minecraft.world.level.block;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class AttachedStemBlock extends VegetationBlock {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public AttachedStemBlock(BlockBehaviour.Properties p) {super(p);}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(FACING);}
}
