package net.lanrazo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

// chests inside micros pair up like vanilla chests, using FACING and TYPE,
// except the neighbor is a cell (possibly in an adjacent micro), not a block
public final class MicroChests {
    public static boolean chest(BlockState state) {
        return state.getBlock() instanceof ChestBlock || state.is(Blocks.ENDER_CHEST);
    }

    private static MicroMachines.Cell cell(MicroStation station) {
        return new MicroMachines.Cell(station.owner.getBlockPos(), station.index);
    }

    // the station holding the other half of this chest, or null
    public static MicroStation partner(MicroStation station) {
        var state = station.state();
        if (!(state.getBlock() instanceof ChestBlock) || state.getValue(ChestBlock.TYPE) == ChestType.SINGLE) return null;
        var facing = state.getValue(ChestBlock.FACING);
        // A LEFT half's partner lies clockwise of its facing, a RIGHT half's counter-clockwise.
        // For example, LEFT facing north pairs with the cell to the east.
        var side = state.getValue(ChestBlock.TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
        var other = MicroMachines.get(station.owner.getLevel(), cell(station).next(side));
        if (other == null) return null;
        var otherState = other.state();
        // The link must hold from both sides: same chest block, same facing, opposite type. A
        // one-sided link yields null.
        return otherState.is(state.getBlock()) && otherState.getValue(ChestBlock.FACING) == facing
                && otherState.getValue(ChestBlock.TYPE)
                        == (state.getValue(ChestBlock.TYPE) == ChestType.LEFT ? ChestType.RIGHT : ChestType.LEFT)
                ? other : null;
    }

    // pairs this station with a single chest one cell to its side, across
    // micro boundaries too
    public static void join(MicroBlockEntity be, int index) {
        if (be.getLevel() == null || be.getLevel().isClientSide()) return;
        var state = be.cell(index);
        if (!(state.getBlock() instanceof ChestBlock)) return;
        var station = be.stations.get(index);
        if (station == null) return;
        // A pairing that is still valid is left alone.
        if (partner(station) != null) return;
        var cell = cell(station);
        var level = be.getLevel();
        var facing = state.getValue(ChestBlock.FACING);
        // Clears a pairing whose partner no longer matches before searching again.
        if (state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) { // reset a stale pairing
            state = state.setValue(ChestBlock.TYPE, ChestType.SINGLE);
            MicroMachines.set(level, cell, state);
        }
        // The clockwise side is tried first, so it wins when both sides hold a single chest.
        for (var side : new Direction[]{facing.getClockWise(), facing.getCounterClockWise()}) {
            var other = MicroMachines.get(level, cell.next(side));
            if (other == null) continue;
            var otherState = other.state();
            if (!otherState.is(state.getBlock()) || otherState.getValue(ChestBlock.FACING) != facing
                    || otherState.getValue(ChestBlock.TYPE) != ChestType.SINGLE) continue;
            var type = side == facing.getClockWise() ? ChestType.LEFT : ChestType.RIGHT;
            MicroMachines.set(level, cell, state.setValue(ChestBlock.TYPE, type));
            MicroMachines.set(level, cell(other), otherState.setValue(ChestBlock.TYPE, type == ChestType.LEFT ? ChestType.RIGHT : ChestType.LEFT));
            return;
        }
    }

    // breaking one half of a pair returns the survivor to a single chest
    public static void removed(MicroBlockEntity be, int index, BlockState state) {
        // Only the other half is reset. The broken cell's own state is not written here.
        if (!(state.getBlock() instanceof ChestBlock) || state.getValue(ChestBlock.TYPE) == ChestType.SINGLE) return;
        var facing = state.getValue(ChestBlock.FACING);
        var side = state.getValue(ChestBlock.TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
        var other = MicroMachines.get(be.getLevel(), new MicroMachines.Cell(be.getBlockPos(), index).next(side));
        // The survivor is reset only if it is this half's partner: same block, same facing, opposite type.
        if (other != null && other.state().is(state.getBlock()) && other.state().getValue(ChestBlock.FACING) == facing
                && other.state().getValue(ChestBlock.TYPE) == (state.getValue(ChestBlock.TYPE) == ChestType.LEFT ? ChestType.RIGHT : ChestType.LEFT))
            MicroMachines.set(be.getLevel(), cell(other), other.state().setValue(ChestBlock.TYPE, ChestType.SINGLE));
    }

    // chests in the horizontally adjacent loaded micros look for partners again
    public static void boundary(Level level, BlockPos pos) {
        for (var direction : Direction.Plane.HORIZONTAL) {
            // Skips neighbours whose chunk isn't loaded instead of reading them.
            if (level.hasChunkAt(pos.relative(direction))
                    && level.getBlockEntity(pos.relative(direction)) instanceof MicroBlockEntity be) {
                for (var station : List.copyOf(be.stations.values())) join(be, station.index);
            }
        }
    }

    // a single chest's menu uses it directly; paired halves combine their contents
    public static Container inventory(MicroStation station) {
        var other = partner(station);
        if (other == null) return station;
        // The RIGHT half always supplies the first slots, so either half opens the same slot
        // order.
        var first = station.state().getValue(ChestBlock.TYPE) == ChestType.RIGHT ? station : other;
        var second = first == station ? other : station;
        return new CompoundContainer(first, second) {
            @Override
            public boolean stillValid(Player player) {
                // The menu closes as soon as the pair breaks, not just when a half becomes
                // unusable.
                return first.stillValid(player) && second.stillValid(player) && partner(first) == second;
            }
        };
    }
}
