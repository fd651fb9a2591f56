/*
 * Computes the SHAPE of stair states held in shaped micro cells from the stairs in the
 * horizontally adjacent cells, which may lie in neighbouring blocks. placement applies the rule to
 * one state. changed, loaded and removed each collect the cells whose shape may now differ and
 * pass them to refresh, which batches the writes per host block entity.
 */
package net.lanrazo;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.StairsShape;

public final class MicroStairs {

    /**
     * A cell counts as a stair only if the design marks it shaped and it holds a StairBlock.
     */
    private static BlockState stair(MicroDesign design, int index) {
        var state = design.cell(index);
        return design.isShaped(index) && state.getBlock() instanceof StairBlock ? state : null;
    }

    private static BlockState stair(Level level, MicroMachines.Cell cell) {
        // Unloaded or non-micro positions read as no stair instead of being fetched.
        return level.hasChunkAt(cell.pos()) && level.getBlockEntity(cell.pos()) instanceof MicroBlockEntity be
                ? stair(be.design(), cell.index()) : null;
    }

    public static BlockState placement(Level level, MicroMachines.Cell cell, BlockState state) {
        return state.setValue(StairBlock.SHAPE, shape(level, cell, state));
    }

    /**
     * The stair in front is tried first, for an outer corner. The stair behind is tried next, for
     * an inner corner, and otherwise the result is STRAIGHT. Example: this stair faces north, and
     * a same-half stair in front faces east. If the west cell holds no same-half stair facing
     * north, then because east is not north's counterclockwise (west), the result is OUTER_RIGHT.
     */
    private static StairsShape shape(Level level, MicroMachines.Cell cell, BlockState state) {
        Direction facing = state.getValue(StairBlock.FACING);

        var front = stair(level, cell.next(facing));
        if (sameHalf(state, front)) {
            Direction turn = front.getValue(StairBlock.FACING);
            // canTurn refuses the corner when the cell on that side continues this stair's
            // straight run.
            if (turn.getAxis() != facing.getAxis() && canTurn(level, cell, state, turn.getOpposite())) {
                return turn == facing.getCounterClockWise() ? StairsShape.OUTER_LEFT : StairsShape.OUTER_RIGHT;
            }
        }

        var back = stair(level, cell.next(facing.getOpposite()));
        if (sameHalf(state, back)) {
            Direction turn = back.getValue(StairBlock.FACING);
            if (turn.getAxis() != facing.getAxis() && canTurn(level, cell, state, turn)) {
                return turn == facing.getCounterClockWise() ? StairsShape.INNER_LEFT : StairsShape.INNER_RIGHT;
            }
        }
        return StairsShape.STRAIGHT;
    }

    private static boolean sameHalf(BlockState state, BlockState other) {
        // A missing neighbour never matches, which also keeps callers from reading FACING on null.
        return other != null && state.getValue(StairBlock.HALF) == other.getValue(StairBlock.HALF);
    }

    private static boolean canTurn(Level level, MicroMachines.Cell cell, BlockState state, Direction side) {
        var neighbor = stair(level, cell.next(side));
        return !sameHalf(state, neighbor) || neighbor.getValue(StairBlock.FACING) != state.getValue(StairBlock.FACING);
    }

    public static void changed(Level level, BlockPos pos, MicroDesign before, MicroDesign after) {
        // Skips the client, and skips designs with no shaped cells before or after the change.
        if (level.isClientSide() || before.shaped().isEmpty() && after.shaped().isEmpty()) {
            return;
        }
        var indices = new HashSet<>(before.shaped());
        indices.addAll(after.shaped());
        var affected = new HashSet<MicroMachines.Cell>();
        for (int index : indices) {
            var oldState = stair(before, index);
            var newState = stair(after, index);
            // Only adding or removing a stair, or changing its facing or half, counts. A change to
            // SHAPE alone, such as one written by refresh, marks nothing.
            if (oldState != newState && (oldState == null || newState == null
                    || oldState.getValue(StairBlock.FACING) != newState.getValue(StairBlock.FACING)
                    || oldState.getValue(StairBlock.HALF) != newState.getValue(StairBlock.HALF))) {
                addNeighbors(affected, new MicroMachines.Cell(pos, index));
            }
        }
        refresh(level, affected);
    }

    /**
     * Marks every stair in a loaded design and its neighbours, so shapes that depend on
     * surrounding blocks get recomputed.
     */
    public static void loaded(Level level, MicroBlockEntity be) {
        var affected = new HashSet<MicroMachines.Cell>();
        for (int index : be.design().shaped()) {
            if (stair(be.design(), index) != null) {
                addNeighbors(affected, new MicroMachines.Cell(be.getBlockPos(), index));
            }
        }
        refresh(level, affected);
    }

    public static void removed(Level level, BlockPos pos) {
        var affected = new HashSet<MicroMachines.Cell>();
        for (Direction side : Direction.Plane.HORIZONTAL) {
            var neighbor = pos.relative(side);
            if (level.hasChunkAt(neighbor) && level.getBlockEntity(neighbor) instanceof MicroBlockEntity be) {
                for (int index : be.design().shaped()) {
                    var cell = new MicroMachines.Cell(neighbor, index);
                    // Keeps the border cells whose step back toward the removed block lands inside
                    // it; those cells have lost a neighbour.
                    if (cell.next(side.getOpposite()).pos().equals(pos)) {
                        affected.add(cell);
                    }
                }
            }
        }
        refresh(level, affected);
    }

    private static void addNeighbors(Set<MicroMachines.Cell> cells, MicroMachines.Cell cell) {
        cells.add(cell);
        for (Direction side : Direction.Plane.HORIZONTAL) {
            // next may cross into an adjacent block position, so neighbours in other blocks are
            // included.
            cells.add(cell.next(side));
        }
    }

    private static void refresh(Level level, Set<MicroMachines.Cell> cells) {
        // Collected as a set, so each host begins and ends updates once however many of its cells
        // are affected.
        var hosts = new HashSet<MicroBlockEntity>();
        for (var cell : cells) {
            if (level.hasChunkAt(cell.pos()) && level.getBlockEntity(cell.pos()) instanceof MicroBlockEntity be) {
                hosts.add(be);
            }
        }
        for (var be : hosts) {
            // Every host enters update mode before any write, and the finally block ends it even
            // if a write throws.
            be.beginUpdates();
        }
        try {
            for (var cell : cells) {
                var state = stair(level, cell);
                if (state == null) {
                    continue;
                }
                var next = placement(level, cell, state);
                // Writes only when placement produced a different state, so stairs whose shape is
                // unchanged cause no update.
                if (next != state) {
                    MicroMachines.set(level, cell, next);
                }
            }
        } finally {
            for (var be : hosts) {
                be.endUpdates();
            }
        }
    }
}
