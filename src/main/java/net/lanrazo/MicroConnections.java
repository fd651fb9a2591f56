package net.lanrazo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Refreshes equivalent native connection state for shaped iron bars and fences. */
public final class MicroConnections {
    /**
     * Only shaped cells count as connectors, and only when their block is iron bars (panes
     * included) or a fence.
     */
    private static boolean connector(MicroDesign design, int index) {
        return design.isShaped(index)
                && (design.cell(index).getBlock() instanceof IronBarsBlock || design.cell(index).getBlock() instanceof FenceBlock);
    }

    /**
     * Tests whether a connector of the given block would attach to a cell state on the given face.
     * Air and liquid never attach.
     */
    private static boolean attaches(Block connector, BlockState state, boolean nativeShape, Direction face) {
        if (state.isAir() || MicroFluids.liquid(state)) return false;
        // A cell that is not in its native shape is always treated as sturdy. Otherwise sturdiness
        // comes from the state's own shape at the origin of an empty world, so no neighbour data
        // is involved.
        boolean sturdy = !nativeShape || state.isFaceSturdy(EmptyBlockGetter.INSTANCE, BlockPos.ZERO, face);
        // Any connector that is not a fence is cast to IronBarsBlock, so connector() must have
        // vetted the block.
        return connector instanceof FenceBlock fence ? fence.connectsTo(state, sturdy, face) : ((IronBarsBlock) connector).attachsTo(state, sturdy);
    }

    /** One bit for connector shape plus one connection bit for each connector block and axis-aligned side. */
    private static int signature(MicroDesign design, int index) {
        var state = design.cell(index);
        // Bit 12 marks a connector cell. Bits 0-11 hold four horizontal sides for each of three
        // probe blocks, at block * 4 + 2D data value. For example, the oak fence probe (block 4)
        // attaching east (value 3) sets bit 7.
        int result = connector(design, index) ? 1 << 12 : 0;
        int block = 0;
        // The three probes stand for panes, wooden fences and nether brick fences. Fences of
        // different materials connect differently, so each needs its own bits.
        for (Block connector : List.of(Blocks.GLASS_PANE, Blocks.OAK_FENCE, Blocks.NETHER_BRICK_FENCE)) {
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                if (attaches(connector, state, MicroShapes.nativeShape(design, index, state), direction)) {
                    // The shift amount is block + direction, because + binds tighter than <<.
                    result |= 1 << block + direction.get2DDataValue();
                }
            }
            block += 4;
        }
        return result;
    }

    private static boolean hasConnectors(MicroDesign design) {
        for (int index : design.shaped()) if (connector(design, index)) return true;
        return false;
    }

    /**
     * Looks at the new design and the four horizontally adjacent blocks. Neighbours in unloaded
     * chunks are skipped rather than loaded.
     */
    private static boolean nearbyConnectors(Level level, BlockPos center, MicroDesign design) {
        if (hasConnectors(design)) return true;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos position = center.relative(direction);
            if (level.hasChunkAt(position) && level.getBlockEntity(position) instanceof MicroBlockEntity neighbor && hasConnectors(neighbor.design())) return true;
        }
        return false;
    }

    public static void changed(Level level, BlockPos pos, MicroDesign before, MicroDesign after) {
        // Connections require neighbour knowledge; skip the work unless this
        // block or an adjacent block holds a connector.
        if (level.isClientSide() || !nearbyConnectors(level, pos, after)) return;
        // A base change can alter every cell; otherwise only edited and shaped
        // cells can differ between the two designs.
        Set<Integer> candidates = new HashSet<>();
        // Block states are interned, so reference comparison is enough to detect a base change.
        if (before.base() != after.base()) {
            for (int index = 0; index < MicroDesign.VOLUME; index++) candidates.add(index);
        } else {
            for (var edit : before.edits()) candidates.add(edit.index());
            for (var edit : after.edits()) candidates.add(edit.index());
            candidates.addAll(before.shaped());
            candidates.addAll(after.shaped());
        }
        Set<MicroMachines.Cell> dirty = new HashSet<>();
        for (int index : candidates) {
            if (before.cell(index) != after.cell(index) || before.isShaped(index) != after.isShaped(index)) {
                // Only cells whose connection signature changed affect their neighbours.
                if (signature(before, index) == signature(after, index)) continue;
                var cell = new MicroMachines.Cell(pos, index);
                dirty.add(cell);
                // The edited cell's neighbours are refreshed too, because their connection toward
                // this cell may now differ.
                for (Direction direction : Direction.Plane.HORIZONTAL) dirty.add(cell.next(direction));
            }
        }
        refresh(level, dirty);
    }

    /** Seeds connection state for every connector in a newly-loaded microblock. */
    public static void loaded(Level level, MicroBlockEntity be) {
        Set<MicroMachines.Cell> dirty = new HashSet<>();
        // Refreshes every connector cell of this block, with no border filter.
        for (int index : be.design().shaped()) if (connector(be.design(), index)) dirty.add(new MicroMachines.Cell(be.getBlockPos(), index));
        refresh(level, dirty);
        // Border connectors of adjacent microblocks may attach to this block.
        aroundBoundary(level, be.getBlockPos());
    }

    /** Refreshes the connectors on the horizontal border of the microblock at the given position. */
    public static void boundary(Level level, BlockPos micro) {
        if (level.isClientSide() || !level.hasChunkAt(micro) || !(level.getBlockEntity(micro) instanceof MicroBlockEntity be)) return;
        Set<MicroMachines.Cell> dirty = new HashSet<>();
        for (int index : be.design().shaped()) if (connector(be.design(), index)) {
            // The index layout is x + 16z + 256y. For example, index 499 gives x=3 and z=15, which
            // lies on the border.
            int x = index & 15, z = index >> 4 & 15;
            // Only connectors on the horizontal border can touch a neighbouring block.
            if (x != 0 && x != 15 && z != 0 && z != 15) continue;
            dirty.add(new MicroMachines.Cell(micro, index));
        }
        refresh(level, dirty);
    }

    /** Refreshes border connectors in the four horizontally adjacent microblocks. */
    public static void aroundBoundary(Level level, BlockPos micro) {
        for (Direction direction : Direction.Plane.HORIZONTAL) boundary(level, micro.relative(direction));
    }

    /** Computes the connection state of a connector cell from its horizontal neighbours. */
    public static BlockState placement(Level level, MicroMachines.Cell cell, BlockState state) {
        // A side whose neighbour chunk is unloaded is recorded as not connected.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            MicroMachines.Cell neighbor = cell.next(side);
            boolean connects = false;
            if (level.hasChunkAt(neighbor.pos())) {
                if (level.getBlockEntity(neighbor.pos()) instanceof MicroBlockEntity be) {
                    // A neighbouring microblock cell is tested with its own native-shape flag.
                    BlockState other = be.design().cell(neighbor.index());
                    connects = attaches(state.getBlock(), other,
                            MicroShapes.nativeShape(be.design(), neighbor.index(), other), side.getOpposite());
                } else {
                    BlockState other = level.getBlockState(neighbor.pos());
                    // A full block is tested directly instead of being decomposed into cells.
                    if (Block.isShapeFullBlock(other.getShape(level, neighbor.pos())))
                        connects = attaches(state.getBlock(), other, false, side.getOpposite());
                    else if (MicroMaterials.allowed(other)) {
                        // An allowed non-micro block is decomposed into a design and tested at the
                        // matching cell index. That cell is never treated as native-shaped.
                        MicroDesign design = MicroMaterials.design(other, level, neighbor.pos());
                        connects = attaches(state.getBlock(), design.cell(neighbor.index()), false, side.getOpposite());
                    } else if (state.getBlock() instanceof FenceBlock fence)
                        connects = fence.connectsTo(other, other.isFaceSturdy(level, neighbor.pos(), side.getOpposite()), side);
                    else connects = ((IronBarsBlock) state.getBlock()).attachsTo(other, other.isFaceSturdy(level, neighbor.pos(), side.getOpposite()));
                }
            }
            // Every horizontal side is written. When nothing changes, the interned state returned
            // is the same instance, and refresh's != check then skips it.
            state = state.setValue(CrossCollisionBlock.PROPERTY_BY_DIRECTION.get(side), connects);
        }
        return state;
    }

    private static void refresh(Level level, Set<MicroMachines.Cell> dirty) {
        // Changes are grouped per block entity so each applies them in one update batch.
        Map<MicroBlockEntity, Map<Integer, BlockState>> changes = new HashMap<>();
        for (MicroMachines.Cell cell : dirty) {
            // Cells in unloaded chunks, cells without a microblock, and cells that are no longer
            // connectors are ignored.
            if (!level.hasChunkAt(cell.pos()) || !(level.getBlockEntity(cell.pos()) instanceof MicroBlockEntity be) || !connector(be.design(), cell.index())) continue;
            BlockState state = be.design().cell(cell.index()), next = placement(level, cell, state);
            if (next != state) changes.computeIfAbsent(be, key -> new HashMap<>()).put(cell.index(), next);
        }
        for (var entry : changes.entrySet()) {
            var be = entry.getKey();
            // endUpdates runs in finally, so the batch is always closed even if a set call throws.
            be.beginUpdates();
            try {
                for (var change : entry.getValue().entrySet()) MicroMachines.set(level, new MicroMachines.Cell(be.getBlockPos(), change.getKey()), change.getValue());
            } finally {
                be.endUpdates();
            }
        }
    }
}
