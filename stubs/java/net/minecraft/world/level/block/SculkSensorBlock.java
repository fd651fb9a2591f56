// Stand-in for Minecraft's SculkSensorBlock: a vibration sensor with its phase and power.
package net.minecraft.world.level.block;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
public class SculkSensorBlock extends Block implements EntityBlock {
	public static final EnumProperty<SculkSensorPhase> PHASE = BlockStateProperties.SCULK_SENSOR_PHASE;
	public static final IntegerProperty POWER = BlockStateProperties.POWER;
	public SculkSensorBlock(BlockBehaviour.Properties p) {super(p); registerDefaultState(stateDefinition.any().setValue(PHASE, SculkSensorPhase.INACTIVE));}
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {b.add(PHASE, POWER);}
	/**
	 * Returns no block entity, where Minecraft's sensor makes one to hold its vibration listener.
	 */
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {return null;}
}
