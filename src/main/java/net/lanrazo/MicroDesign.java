/*
 * Stores a 16x16x16 grid of block states compactly as one base state plus sorted edits for the
 * cells that differ. Sorted index lists mark shaped cells and tiled (retextured) cells, and an
 * optional source state goes with them. The compact constructor canonicalizes all three lists so
 * cell and isShaped can binary-search them. Every change returns a new instance. with patches one
 * cell. withCells and from rebuild from a dense array and pick the most common state as the base.
 * rotate remaps every cell. The codec makes shaped and tiled optional, defaulting to empty lists.
 */
package net.lanrazo;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/** A full 16x16x16 representable microblock: a repeated base and sparse cell edits. */
public record MicroDesign(BlockState base, List<Cell> edits, List<Integer> shaped, Optional<BlockState> source, List<Integer> tiled) {
    public static final int SIZE = 16;
    /**
     * 16 * 16 * 16 = 4096 cells.
     */
    public static final int VOLUME = SIZE * SIZE * SIZE;
    public record Cell(int index, BlockState state) {
        /**
         * Indices outside 0..4095 fail to decode.
         */
        public static final Codec<Cell> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                Codec.intRange(0, VOLUME - 1).fieldOf("index").forGetter(Cell::index),
                BlockState.CODEC.fieldOf("state").forGetter(Cell::state)).apply(inst, Cell::new));
    }
    /**
     * Each list is capped at VOLUME entries, and source may be absent.
     */
    public static final Codec<MicroDesign> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            BlockState.CODEC.fieldOf("base").forGetter(MicroDesign::base),
            Cell.CODEC.listOf(0, VOLUME).fieldOf("edits").forGetter(MicroDesign::edits),
            Codec.intRange(0, VOLUME - 1).listOf(0, VOLUME).optionalFieldOf("shaped", List.of()).forGetter(MicroDesign::shaped),
            BlockState.CODEC.optionalFieldOf("source").forGetter(MicroDesign::source),
            Codec.intRange(0, VOLUME - 1).listOf(0, VOLUME).optionalFieldOf("tiled", List.of()).forGetter(MicroDesign::tiled)
    ).apply(inst, MicroDesign::new));
    /**
     * Duplicate edit indices are not removed here; cell then returns the last of them in sorted
     * order.
     */
    public MicroDesign {
        // Edits are kept sorted by index so cell() can binary-search them.
        edits = canonicalEdits(edits);
        // Sorted, distinct index lists back the binary searches below.
        shaped = shaped.stream().distinct().sorted().toList();
        tiled = tiled.stream().distinct().sorted().toList();
    }
    /**
     * Convenience forms with no source and no tiled cells.
     */
    public MicroDesign(BlockState base, List<Cell> edits, List<Integer> shaped) { this(base, edits, shaped, Optional.empty(), List.of()); }
    public MicroDesign(BlockState base, List<Cell> edits) { this(base, edits, List.of()); }
    public MicroDesign sourced(BlockState state) { return new MicroDesign(base, edits, shaped, Optional.of(state), tiled); }
    /** True for cells that show the source texture: neither retextured nor shaped. */
    public boolean terrain(int index) { return source.isPresent() && Collections.binarySearch(tiled, index) < 0 && !isShaped(index); }
    public boolean isShaped(int index) { return Collections.binarySearch(shaped, index) >= 0; }
    /**
     * Returns the same instance when nothing changes; an appended index is re-sorted by the
     * constructor.
     */
    public MicroDesign shaped(int index, boolean value) {
        if (isShaped(index) == value) return this;
        List<Integer> next = new ArrayList<>(shaped);
        next.remove((Integer) index);
        if (value) next.add(index);
        return new MicroDesign(base, edits, next, source, tiled);
    }
    /**
     * Untiling a cell lets it show the source texture again, unless it is shaped. Nothing changes
     * without a source or when the index isn't tiled.
     */
    public MicroDesign terrainTexture(int index) {
        if (source.isEmpty() || !tiled.contains(index)) return this;
        List<Integer> next = new ArrayList<>(tiled); next.remove((Integer) index); return new MicroDesign(base, edits, shaped, source, next);
    }
    /** Replaces all cells, marking changed cells as retextured and dropping shapes whose block changed. */
    public MicroDesign withCells(BlockState[] cells) {
        // from picks the new base and edits; shaped and tiled are then rebuilt against the
        // previous dense cells.
        MicroDesign result = from(cells);
        BlockState[] previous = cells();
        List<Integer> nextTiled = new ArrayList<>();
        // With a source, a non-air cell is tiled if its state changed by identity or it was
        // already tiled. Air cells are never tiled.
        if (source.isPresent()) for (int index = 0; index < VOLUME; index++) if (!cells[index].isAir() && (cells[index] != previous[index] || Collections.binarySearch(tiled, index) >= 0)) nextTiled.add(index);
        // A shape survives only on a non-air cell that is still the same block. A fence whose
        // properties changed stays shaped; a fence replaced by stone loses its shape.
        return new MicroDesign(result.base, result.edits, shaped.stream().filter(index -> !cells[index].isAir() && cells[index].is(previous[index].getBlock())).toList(), source, nextTiled);
    }
    public static MicroDesign full(BlockState state) { return new MicroDesign(state, List.of()); }
    /**
     * x varies fastest, then z, then y; index(1, 2, 3) = 1 + 16 * (3 + 16 * 2) = 561.
     */
    public static int index(int x, int y, int z) { return x + SIZE * (z + SIZE * y); }

    /** Dense view of all cells. */
    public BlockState[] cells() {
        BlockState[] cells = new BlockState[VOLUME]; Arrays.fill(cells, base);
        for (Cell cell : edits) cells[cell.index] = cell.state; return cells;
    }

    /** Builds a design whose base is the most common state. */
    public static MicroDesign from(BlockState[] cells) {
        if (cells.length != VOLUME) throw new IllegalArgumentException("Expected " + VOLUME + " cells");
        Map<BlockState, Integer> counts = new LinkedHashMap<>();
        for (BlockState state : cells) counts.merge(state, 1, Integer::sum);
        // Ties resolve to the first state seen.
        BlockState base = counts.entrySet().stream().max(Map.Entry.comparingByValue()).orElseThrow().getKey();
        // Cells identical to the base are left out, so a uniform array gives an empty edit list.
        List<Cell> edits = new ArrayList<>(); for (int index = 0; index < VOLUME; index++) if (cells[index] != base) edits.add(new Cell(index, cells[index]));
        return new MicroDesign(base, edits);
    }

    /**
     * Sorting is done only when an out-of-order index is found. Either way the result is an
     * unmodifiable copy.
     */
    private static List<Cell> canonicalEdits(List<Cell> cells) {
        int previous = -1;
        for (Cell cell : cells) {
            if (cell.index() < previous) {
                var sorted = new ArrayList<>(cells); sorted.sort(Comparator.comparingInt(Cell::index)); return List.copyOf(sorted);
            }
            previous = cell.index();
        }
        return List.copyOf(cells);
    }

    /** Hot-path cell lookup without allocating a dense 4096-state array. */
    public BlockState cell(int index) {
        int low = 0, high = edits.size();
        // Upper-bound search: low ends at the first edit whose index exceeds the target. With
        // edits at 5 and 9, looking up 7 stops at low = 1; edit 5 doesn't match, so the base is
        // returned.
        while (low < high) { int middle = (low + high) >>> 1; if (edits.get(middle).index() <= index) low = middle + 1; else high = middle; }
        return low > 0 && edits.get(low - 1).index() == index ? edits.get(low - 1).state() : base;
    }

    /** Returns a copy with one cell replaced. */
    public MicroDesign with(int index, BlockState state) {
        if (index < 0 || index >= VOLUME) throw new IndexOutOfBoundsException(index); BlockState old = cell(index); if (old == state) return this;
        // Once half the grid is edited, the design is rebuilt densely and may get a new base. The
        // shape is then kept only if the block type is unchanged.
        if (edits.size() >= VOLUME / 2) { BlockState[] cells = cells(); cells[index] = state; return withCells(cells).shaped(index, old.is(state.getBlock()) && isShaped(index)); }
        ArrayList<Cell> next = new ArrayList<>(edits.size() + 1); boolean inserted = false;
        // One pass places the new edit at its sorted position and drops any old edit at that
        // index. Setting a cell to the base removes its edit entirely.
        for (Cell edit : edits) { if (!inserted && edit.index() >= index) { if (state != base) next.add(new Cell(index, state)); inserted = true; } if (edit.index() != index) next.add(edit); }
        // Reached when the index is larger than every existing edit.
        if (!inserted && state != base) next.add(new Cell(index, state));
        List<Integer> nextShapes = shaped; if (!old.is(state.getBlock()) && isShaped(index)) { nextShapes = new ArrayList<>(shaped); nextShapes.remove((Integer) index); }
        // With a source, any non-air state marks the cell tiled, and air unmarks it.
        List<Integer> nextTiles = tiled; if (source.isPresent()) { boolean mark = !state.isAir(), marked = Collections.binarySearch(tiled, index) >= 0; if (mark != marked) { nextTiles = new ArrayList<>(tiled); nextTiles.remove((Integer) index); if (mark) nextTiles.add(index); } }
        return new MicroDesign(base, next, nextShapes, source, nextTiles);
    }

    /** Rotates the design about the vertical axis, including each cell's block state. */
    public MicroDesign rotate(Rotation rotation) {
        if (rotation == Rotation.NONE) return this;
        BlockState[] source = cells(), rotated = new BlockState[VOLUME]; List<Integer> turnedShapes = new ArrayList<>(), turnedTiles = new ArrayList<>();
        for (int y = 0; y < SIZE; y++) for (int z = 0; z < SIZE; z++) for (int x = 0; x < SIZE; x++) {
            int nx = x, nz = z;
            switch (rotation) {
                // For example, (0, y, 0) moves to (15, y, 0), and (15, y, 0) moves to (15, y, 15).
                case CLOCKWISE_90 -> { nx = SIZE - 1 - z; nz = x; }
                case CLOCKWISE_180 -> { nx = SIZE - 1 - x; nz = SIZE - 1 - z; }
                case COUNTERCLOCKWISE_90 -> { nx = z; nz = SIZE - 1 - x; }
                case NONE -> {}
            }
            // Each state is rotated too, so directional properties turn with the grid.
            rotated[index(nx, y, nz)] = source[index(x, y, z)].rotate(rotation);
            if (isShaped(index(x, y, z))) turnedShapes.add(index(nx, y, nz));
            if (Collections.binarySearch(tiled, index(x, y, z)) >= 0) turnedTiles.add(index(nx, y, nz));
        }
        // Shape and tile indices are collected in scan order and re-sorted by the constructor; the
        // source state is rotated as well.
        MicroDesign result = from(rotated); return new MicroDesign(result.base, result.edits, turnedShapes, this.source.map(state -> state.rotate(rotation)), turnedTiles);
    }
    /**
     * tiled and source are ignored here.
     */
    public boolean uniform() { return edits.isEmpty() && shaped.isEmpty(); }
    /**
     * Counts non-air cells by building the full dense array.
     */
    public int occupied() { return (int) Arrays.stream(cells()).filter(state -> !state.isAir()).count(); }
}
