/*
 * Turns a MicroDesign's grid of cell states into Minecraft shapes and render faces, using a
 * 16-per-axis grid where a cell index holds x in bits 0-3, z in bits 4-7 and y from bit 8 up.
 * shape() builds an outline or collision shape: whole-cube cells fill a bitset, and each other
 * native block shape is shrunk and joined on. cellCollision gives one cell's collision at full
 * block scale. faces() walks every direction and slice, marks exposed cell faces in a 16×16 mask
 * through cellIndex, and merges equal states into rectangles; cell() exposes the same
 * plane-to-grid mapping as coordinates.
 */
package net.lanrazo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.BitSetDiscreteVoxelShape;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CubeVoxelShape;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class MicroGeometry {
    private MicroGeometry() {
    }

    /**
     * A merged rectangle of exposed cell faces. left, bottom, right and top are the u and v span
     * in block units (cells divided by 16). depth is the distance of the face plane from the
     * block's own face on that side, and material is the state shared by every cell in it.
     */
    public record Face(
            Direction direction,
            float left,
            float bottom,
            float right,
            float top,
            float depth,
            BlockState material
    ) {
    }

    /**
     * Collision for one cell in the cell's own unit space. Air, liquids and cells for which
     * breaksNormally is true collide with nothing. A native-shaped cell returns its block's
     * unscaled collision shape, and any other cell is a full cube.
     */
    static VoxelShape cellCollision(MicroDesign design, int index) {
        BlockState state = design.cell(index);

        if (state.isAir() || MicroFluids.liquid(state) || MicroMaterials.breaksNormally(state)) {
            return Shapes.empty();
        }

        if (MicroShapes.nativeShape(design, index, state)) {
            return state.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
        }

        return Shapes.block();
    }

    public static VoxelShape shape(MicroDesign design) {
        return shape(design, false);
    }

    /**
     * With collision set, cells for which breaksNormally is true are also skipped, and native
     * cells use getCollisionShape instead of getShape. Both are queried against an empty world at
     * the origin, so shapes that depend on position see no neighbours.
     */
    public static VoxelShape shape(MicroDesign design, boolean collision) {
        BlockState[] cells = design.cells();
        BitSetDiscreteVoxelShape occupied = new BitSetDiscreteVoxelShape(MicroDesign.SIZE, MicroDesign.SIZE, MicroDesign.SIZE);
        List<VoxelShape> components = new ArrayList<>();
        // Per-call cache of each native state's shape shrunk to one cell, so a repeated state is
        // converted once. It is local because the cached shape depends on the collision flag.
        Map<BlockState, VoxelShape> scaled = new HashMap<>();

        for (int index = 0; index < cells.length; index++) {
            BlockState state = cells[index];

            if (state.isAir() || MicroFluids.liquid(state) || collision && MicroMaterials.breaksNormally(state)) {
                continue;
            }

            // Example: index 291 gives x = 291 & 15 = 3, y = 291 >> 8 = 1, z = (291 >> 4) & 15 =
            // 2.
            int x = index & 15;
            int y = index >> 8;
            int z = index >> 4 & 15;

            if (MicroShapes.nativeShape(design, index, state)) {
                VoxelShape nativeShape = collision
                        ? state.getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO)
                        : state.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);

                // An empty native shape adds nothing, not even a bit in occupied.
                if (nativeShape.isEmpty()) {
                    continue;
                }
                // This is a reference comparison. Only the shared full-block instance falls
                // through to the bitset; any other shape, even a cube built separately, is scaled.
                if (nativeShape != Shapes.block()) {
                    VoxelShape small = scaled.computeIfAbsent(state, ignored -> {
                        VoxelShape result = Shapes.empty();
                        for (AABB box : nativeShape.toAabbs()) {
                            // Each box is divided by 16, so a bottom slab's (0,0,0)-(1,0.5,1)
                            // becomes (0,0,0)-(1/16,1/32,1/16) before it is moved to the cell's
                            // corner.
                            result = Shapes.joinUnoptimized(
                                    result,
                                    Shapes.box(
                                            box.minX / 16.0,
                                            box.minY / 16.0,
                                            box.minZ / 16.0,
                                            box.maxX / 16.0,
                                            box.maxY / 16.0,
                                            box.maxZ / 16.0
                                    ),
                                    BooleanOp.OR
                            );
                        }
                        return result.optimize();
                    });

                    components.add(small.move(x / 16.0, y / 16.0, z / 16.0));
                    continue;
                }
            }

            occupied.fill(x, y, z);
        }

        // A CubeVoxelShape over the bitset covers all whole-cube cells at once. Unoptimized joins
        // then add the partial shapes, and optimize runs only when there were any.
        VoxelShape combined = occupied.isEmpty() ? Shapes.empty() : new CubeVoxelShape(occupied);
        for (VoxelShape component : components) {
            combined = Shapes.joinUnoptimized(combined, component, BooleanOp.OR);
        }

        return components.isEmpty() ? combined : combined.optimize();
    }

    /**
     * Maps a point on a face plane (u across, v up, slice along the direction's axis) to x, y, z
     * grid coordinates. For example, NORTH with u = 0, v = 2 and slice = 5 gives (15, 2, 5).
     * cellIndex uses the same table, so the two must change together.
     */
    public static int[] cell(Direction direction, int u, int v, int slice) {
        return switch (direction) {
           case UP -> new int[]{u, slice, 15 - v};
           case DOWN -> new int[]{u, slice, v};
           case SOUTH -> new int[]{u, v, slice};
           case NORTH -> new int[]{15 - u, v, slice};
           case EAST -> new int[]{slice, v, 15 - u};
           case WEST -> new int[]{slice, v, u};
        };
        
    }

    private static int cellIndex(Direction direction, int u, int v, int slice) {
        return switch (direction) {
           case UP -> MicroDesign.index(u, slice, 15 - v);
           case DOWN -> MicroDesign.index(u, slice, v);
           case SOUTH -> MicroDesign.index(u, v, slice);
           case NORTH -> MicroDesign.index(15 - u, v, slice);
           case EAST -> MicroDesign.index(slice, v, 15 - u);
           case WEST -> MicroDesign.index(slice, v, u);
        };
        
    }

    /**
     * For every direction and slice, a 16×16 mask (index u + v * 16) records which cells show that
     * face. The mask is then cut into maximal rectangles of a single state.
     */
    public static List<Face> faces(MicroDesign design) {
        BlockState[] cells = design.cells();
        List<Face> result = new ArrayList<>();
        BlockState[] mask = new BlockState[256];

        for (Direction direction : Direction.values()) {
            for (int slice = 0; slice < MicroDesign.SIZE; slice++) {
                Arrays.fill(mask, null);

                for (int v = 0; v < MicroDesign.SIZE; v++) {
                    for (int u = 0; u < MicroDesign.SIZE; u++) {
                        int index = cellIndex(direction, u, v, slice);
                        BlockState state = cells[index];

                        // Air cells and cells that isShaped reports get no mesh faces here.
                        if (state.isAir() || design.isShaped(index)) {
                            continue;
                        }
                        int nx = (index & 15) + direction.getStepX();
                        int ny = (index >> 8) + direction.getStepY();
                        int nz = (index >> 4 & 15) + direction.getStepZ();

                        // A face on the grid edge is always emitted. Inside the grid it is hidden
                        // only when the neighbour is a non-air, non-native cell that either
                        // occludes or has the identical state.
                        if (nx >= 0 && nx < MicroDesign.SIZE && ny >= 0 && ny < MicroDesign.SIZE && nz >= 0 && nz < MicroDesign.SIZE) {
                            BlockState neighbor = cells[MicroDesign.index(nx, ny, nz)];
                            if (!neighbor.isAir()
                                    && !MicroShapes.nativeShape(design, MicroDesign.index(nx, ny, nz), neighbor)
                                    && (neighbor.canOcclude() || neighbor == state)
                            ) {
                                continue;
                            }
                        }
                        mask[u + v * 16] = state;
                    }
                }

                for (int v = 0; v < 16; v++) {
                    for (int u = 0; u < 16; ) {
                        BlockState state = mask[u + v * 16];
                        if (state == null) {
                            u++;
                            continue;
                        }
                        int w = 1;
                        // States are compared by identity. A run first widens along u, then grows
                        // in v while every cell across the full width matches. Example: rows AAAB
                        // and AAAC give a 3×2 rectangle of A at u = 0, v = 0.
                        while (u + w < 16 && mask[u + w + v * 16] == state) {
                            w++;
                        }
                        int h = 1;
                        growHeight:
                        while (v + h < 16) {
                            for (int k = 0; k < w; k++) {
                                if (mask[u + k + (v + h) * 16] != state) {
                                    break growHeight;
                                }
                            }
                            h++;
                        }
                        // Clearing the merged cells makes the scan skip them later, so each mask
                        // cell ends up in exactly one rectangle.
                        for (int j = 0; j < h; j++) {
                            for (int k = 0; k < w; k++) {
                                mask[u + k + (v + j) * 16] = null;
                            }
                        }
                        // Depth counts from the block face on the direction's side. For UP, slice
                        // 15 gives 0 and slice 0 gives 15/16; for negative directions the slice
                        // itself is the distance.
                        float depth = (direction.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 15 - slice : slice) / 16.0F;

                        result.add(new Face(direction, u / 16.0F, v / 16.0F, (u + w) / 16.0F, (v + h) / 16.0F, depth, state));
                        u += w;
                    }
                }
            }
        }

        return List.copyOf(result);
    }
}
