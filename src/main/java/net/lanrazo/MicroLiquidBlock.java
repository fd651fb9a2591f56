/*
 * Declares a block whose only state property is the standard LEVEL value, starting at 0, with no
 * other behaviour beyond Block.
 */
package net.lanrazo;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class MicroLiquidBlock extends Block {
    public MicroLiquidBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.LEVEL, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // LEVEL has to be added here for the constructor's setValue to succeed.
        builder.add(BlockStateProperties.LEVEL);
    }
}
