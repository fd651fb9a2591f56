/*
 * Acts as the host block for microblock designs, deferring shape, collision, drops, pick-block
 * item, redstone output and ticking to the MicroBlockEntity at its position. Without that entity
 * it falls back to a full cube or to no item. The LIGHT state property carries the emitted light
 * level. Placement reads the design and stored stations from the item and turns both by the same
 * rotation, so a captured side faces the placer; breaking records which side was hit. Removal and
 * neighbour updates fan out to the stair, connection, chest, fluid and redstone helpers.
 */
package net.lanrazo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Host block for microblock designs; shapes come from the block entity. */
public final class MicroBlock extends Block implements EntityBlock {
    /**
     * Light level from 0 to 15, stored in the state and read by the lightLevel function set in the
     * constructor; new states start at 0.
     */
    public static final IntegerProperty LIGHT = IntegerProperty.create("light", 0, 15);

    public MicroBlock(BlockBehaviour.Properties p) {
        super(p.lightLevel(state -> state.getValue(LIGHT)));
        registerDefaultState(stateDefinition.any().setValue(LIGHT, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIGHT);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level world, BlockState blockState, BlockEntityType<T> entityType) {
        // Ticks only on the server and only for the mod's micro entity type; a client gets no
        // ticker.
        return world.isClientSide() || entityType != LanraZo.MICRO_ENTITY
                ? null
                : (level, pos, state, be) ->
                        MicroBlockEntity.tick(level, pos, state, (MicroBlockEntity) be);
    }

    @Override
    protected void affectNeighborsAfterRemoval(
            BlockState state, ServerLevel level, BlockPos pos, boolean moving) {
        // Each helper is told about the vanished host before the default neighbour handling runs.
        MicroStairs.removed(level, pos);
        MicroConnections.aroundBoundary(level, pos);
        MicroChests.boundary(level, pos);
        MicroFluids.wakeBoundary(level, pos);
        MicroRedstoneBridge.notifyNeighbors(level, pos);
        super.affectNeighborsAfterRemoval(state, level, pos, moving);
    }

    @Override
    protected void neighborChanged(
            BlockState state, Level level, BlockPos pos, Block block,
            Orientation orientation, boolean moving) {
        // Only on the server: refreshes connections at this host's boundary and wakes fluid
        // handling in each of the six adjacent positions.
        if (level instanceof ServerLevel server) {
            MicroConnections.boundary(level, pos);
            for (var direction : Direction.values())
                MicroFluids.wakeBoundary(server, pos.relative(direction));
        }
        super.neighborChanged(state, level, pos, block, orientation, moving);
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Always reported as a possible source; the actual strength per side comes from the
        // redstone bridge.
        return true;
    }

    @Override
    protected int getSignal(
            BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Weak signal; the final flag is false here and true for the direct signal below.
        return MicroRedstoneBridge.signal(level, pos, direction, false);
    }

    @Override
    protected int getDirectSignal(
            BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return MicroRedstoneBridge.signal(level, pos, direction, true);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MicroBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(
            BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Without a micro block entity the host behaves as a full cube.
        return level.getBlockEntity(pos) instanceof MicroBlockEntity be
                ? be.shape()
                : Shapes.block();
    }

    @Override
    protected VoxelShape getCollisionShape(
            BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return level.getBlockEntity(pos) instanceof MicroBlockEntity be
                ? be.collisionShape()
                : Shapes.block();
    }

    @Override
    protected List<ItemStack> getDrops(
            BlockState state, LootParams.Builder params) {
        // Drops a single item built by the block entity; with no block entity in the loot context,
        // nothing drops.
        return params.getOptionalParameter(LootContextParams.BLOCK_ENTITY)
                instanceof MicroBlockEntity be
                ? List.of(be.asItem())
                : List.of();
    }

    @Override
    public void setPlacedBy(
            Level level, BlockPos pos, BlockState state,
            LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (level.getBlockEntity(pos) instanceof MicroBlockEntity be) {
            MicroDesign design = placementDesign(stack, placer);
            be.setDesign(design);
            // Recomputes the rotation that placementDesign applied, so stored stations move with
            // the cells; a vertical face never maps to a horizontal direction and leaves turn at
            // NONE.
            var face = stack.get(LanraZo.PICKUP_FACE);
            var turn = Rotation.NONE;
            if (face != null && placer != null) for (var rotation : Rotation.values())
                if (rotation.rotate(face) == placer.getDirection().getOpposite()) turn = rotation;
            var rotated = new ArrayList<MicroStation.Data>();
            for (var d : stack.getOrDefault(LanraZo.STATIONS, List.of())) {
                // A station index packs x in bits 0–3, z in bits 4–7 and y above them, on a
                // 16-wide grid.
                int x = d.index() & 15, z = (d.index() >> 4) & 15, y = d.index() >> 8;
                int nx = x, nz = z;
                switch (turn) {
                    case CLOCKWISE_90 -> {
                        // A clockwise quarter turn in x/z: for example, x=0, z=3 becomes x=12,
                        // z=0, while y is unchanged.
                        nx = 15 - z;
                        nz = x;
                    }
                    case CLOCKWISE_180 -> {
                        nx = 15 - x;
                        nz = 15 - z;
                    }
                    case COUNTERCLOCKWISE_90 -> {
                        nx = z;
                        nz = 15 - x;
                    }
                    default -> {
                    }
                }
                // Only the index changes; every other station field is carried over as stored.
                rotated.add(new MicroStation.Data(MicroDesign.index(nx, y, nz),
                        d.contents(), d.burn(), d.total(), d.cook(), d.signal(), d.delay()));
            }
            be.loadStations(rotated);
        }
    }

    /**
     * Returns the item's design, or an all-air design if it has none, rotated so the captured side
     * faces the placer; a missing or vertical captured face, or no placer, leaves it unturned.
     * Example: a captured NORTH face with the placer facing north gives facingPlayer SOUTH, which
     * CLOCKWISE_180 matches.
     */
    public static MicroDesign placementDesign(ItemStack stack, LivingEntity placer) {
        MicroDesign design = stack.getOrDefault(LanraZo.DESIGN,
                MicroDesign.full(Blocks.AIR.defaultBlockState()));
        var captured = stack.get(LanraZo.PICKUP_FACE);
        if (captured == null || captured.getAxis() == Direction.Axis.Y || placer == null)
            return design;
        // Turn the design so the captured face points toward the placing player.
        var facingPlayer = placer.getDirection().getOpposite();
        for (var rotation : Rotation.values())
            if (rotation.rotate(captured) == facingPlayer)
                return design.rotate(rotation);
        return design;
    }

    @Override
    protected ItemStack getCloneItemStack(
            LevelReader level, BlockPos pos,
            BlockState state, boolean includeData) {
        // Pick-block yields the same item the host would drop, or nothing without a micro block
        // entity.
        return level.getBlockEntity(pos) instanceof MicroBlockEntity be
                ? be.asItem()
                : ItemStack.EMPTY;
    }

    @Override
    public BlockState playerWillDestroy(
            Level level, BlockPos pos, BlockState state, Player player) {
        // Survival and creative both get the fragment while preserving the host's local direction.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MicroBlockEntity be) {
            var hit = MicroEditing.trace(player);
            // Uses the side actually hit on this host when it is horizontal; otherwise it uses the
            // side facing the player.
            var face = hit.getType() == HitResult.Type.BLOCK && hit.getBlockPos().equals(pos)
                    && hit.getDirection().getAxis() != Direction.Axis.Y
                    ? hit.getDirection()
                    : player.getDirection().getOpposite();
            be.setPickupFace(face);
            // When drops are suppressed for this player, the loot path through getDrops does not
            // run, so the item is spawned here instead.
            if (player.preventsBlockDrops())
                popResource(level, pos, be.asItem());
        }
        return super.playerWillDestroy(level, pos, state, player);
    }
}
