/*
 * A filled mob bottle as a placeable block with one horizontal facing, set on placement to look
 * back toward the placer. Each placed block gets its own BottleBlockEntity. Both the broken-block
 * drop and the pick-block stack come from that entity's asItem(), so the bottle item is rebuilt
 * from the entity alone. When no such entity is present, nothing drops and picking gives an empty
 * stack.
 */
package net.lanrazo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** A filled mob bottle standing in the world; the captive lives in its BottleBlockEntity. */
public final class BottleBlock extends Block implements EntityBlock {
    /**
     * Reuses the vanilla horizontal facing, so only the four compass directions can be stored.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public BottleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the default; getStateForPlacement replaces it on normal placement.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be added here, or setValue on it in the constructor would fail because the
        // state would lack the property.
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The bottle faces the player who places it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // getDrops and getCloneItemStack read the bottle item back from this entity.
        return new BottleBlockEntity(pos, state);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // The filled bottle comes back from the block entity; with none, nothing drops.
        return params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof BottleBlockEntity be
                ? List.of(be.asItem())
                : List.of();
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // Looks the entity up by position at the moment of picking; an absent or different entity
        // yields ItemStack.EMPTY.
        return level.getBlockEntity(pos) instanceof BottleBlockEntity be ? be.asItem() : ItemStack.EMPTY;
    }
}
