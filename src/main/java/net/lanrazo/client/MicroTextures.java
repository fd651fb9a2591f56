/*
 * Builds per-side face meshes from baked block models and re-emits them, scaled and offset, into a
 * 16×16×16 micro-grid through a QuadEmitter. Merged faces from MicroGeometry are drawn either as
 * whole-block faces or cell by cell. Cells flagged as terrain reuse the source block's own seeded
 * texture, so untouched ground keeps continuous UVs. Fluids and natively shaped cells are drawn
 * from full models, with culling decided against neighbouring cells. Four lazily filled caches
 * hold face templates, whole models, source cell arrays and per-seed terrain meshes. Tints are
 * resolved into vertex colour here, so emitted quads carry no tint index.
 */
package net.lanrazo.client;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.renderer.v1.Renderer;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.Mesh;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableMesh;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadView;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.lanrazo.MicroChests;
import net.lanrazo.MicroCircuits;
import net.lanrazo.MicroDesign;
import net.lanrazo.MicroFluids;
import net.lanrazo.MicroGeometry;
import net.lanrazo.MicroMaterials;
import net.lanrazo.MicroShapes;

public final class MicroTextures {
    /**
     * Pairs a state with its position seed, so model variants picked by the seeded random source
     * get separate cache entries.
     */
    private record TerrainKey(BlockState state, long seed) {
    }

    // Access-ordered LRU cache of per-seed terrain face meshes, capped at 512 entries.
    private final Map<TerrainKey, Map<Direction, Mesh>> terrainTemplates = java.util.Collections.synchronizedMap(
            new LinkedHashMap<>(32, 0.75F, true) {
                // With access order set in the constructor, reads also count as use, so the entry
                // dropped is the least recently touched one.
                @Override
                protected boolean removeEldestEntry(Map.Entry<TerrainKey, Map<Direction, Mesh>> eldest) {
                    // Returning true after a put that takes the size to 513 evicts one entry,
                    // keeping the map at 512.
                    return size() > 512;
                }
            });
    /**
     * Cell arrays of each source block's micro-design, built once against an empty world;
     * emitTerrain uses them to tell which cells were originally on the outside.
     */
    private final Map<BlockState, BlockState[]> sourceCells = new ConcurrentHashMap<>();
    /**
     * Whole-model meshes per state, in unit-block coordinates, before any scaling or offset.
     */
    private final Map<BlockState, Mesh> models = new ConcurrentHashMap<>();
    /**
     * Six per-direction face meshes per state, built by buildFaces and shared by every caller of
     * face.
     */
    private final Map<BlockState, Map<Direction, Mesh>> templates = new ConcurrentHashMap<>();

    /**
     * The template map holds an entry for every Direction, so the result is a mesh, possibly
     * empty, and not null.
     */
    public Mesh face(BlockState state, Direction direction) {
        return templates.computeIfAbsent(state, this::buildFaces).get(direction);
    }

    /**
     * Emits the chosen model once with seed 42 and no culling, then splits its quads by light
     * face. Closed states keep only quads that exactly cover the block's boundary on that side.
     * States whose OPEN property is true keep every quad lit on that side.
     */
    private Map<Direction, Mesh> buildFaces(BlockState state) {
        boolean open = state.hasProperty(BlockStateProperties.OPEN)
                && state.getValue(BlockStateProperties.OPEN);
        // Blocks rendered by block entities borrow the texture of a similar-looking full block.
        BlockState visual = state;
        // Chests and ender chests look up the barrel model instead of their own.
        if (state.is(Blocks.ENDER_CHEST) || state.getBlock() instanceof net.minecraft.world.level.block.ChestBlock) {
            visual = Blocks.BARREL.defaultBlockState();
        } else if (state.getBlock() instanceof ShulkerBoxBlock shulker) {
            DyeColor color = shulker.getColor();
            // An uncoloured shulker box maps to purpur, and a dyed one to the concrete of the same
            // dye name, for example red to red_concrete.
            visual = color == null
                    ? Blocks.PURPUR_BLOCK.defaultBlockState()
                    : BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(color.getName() + "_concrete"))
                            .defaultBlockState();
        } else if (state.is(Blocks.ENCHANTING_TABLE)) {
            visual = Blocks.OBSIDIAN.defaultBlockState();
        }
        var model = Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(visual);
        MutableMesh source = Renderer.get().mutableMesh();
        // The fixed seed makes the template the same on every build, and the always-false cull
        // keeps all quads.
        model.emitQuads(source.emitter(), BlockAndTintGetter.EMPTY, BlockPos.ZERO, state, RandomSource.create(42L),
                direction -> false);
        Map<Direction, Mesh> result = new EnumMap<>(Direction.class);
        for (Direction direction : Direction.values()) {
            MutableMesh mesh = Renderer.get().mutableMesh();
            QuadEmitter emitter = mesh.emitter();
            source.forEach(q -> {
                if (q.lightFace() == direction && (open || unitFace(q, direction))) {
                    emitter.copyFrom(q).emit();
                }
            });
            // When no full face exists on a closed block's side, one quad is stretched over the
            // whole side, so the side is never left empty while the model has at least one quad.
            if (mesh.size() == 0 && !open) {
                // No full face on this side: stretch the largest quad, preferring ones facing this way.
                final float[] best = { -1.0F };
                final int[] chosen = { -1 };
                final int[] index = { 0 };
                source.forEach(q -> {
                    // Areas inside a unit block are at most 1, so the +100 bonus lets any quad lit
                    // on this side beat every other quad. For a north pass, a 1×0.5 north quad
                    // scores 100.5, while a full 1×1 top quad scores only 1.
                    float score = area(q) + (q.lightFace() == direction ? 100 : 0);
                    if (score > best[0]) {
                        best[0] = score;
                        chosen[0] = index[0];
                    }
                    index[0]++;
                });
                // forEach gives no random access, so a second pass counts quads again to find the
                // chosen index. If the model has no quads, chosen stays -1 and nothing is emitted.
                index[0] = 0;
                source.forEach(q -> {
                    if (index[0]++ == chosen[0]) {
                        // square resets the positions to the full side at depth 0, and the normals
                        // are then forced to point along the direction.
                        emitter.copyFrom(q).square(direction, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F);
                        for (int v = 0; v < 4; v++) {
                            emitter.normal(v, direction.getStepX(), direction.getStepY(), direction.getStepZ());
                        }
                        emitter.emit();
                    }
                });
            }
            // Each direction stores an immutable copy, so the shared template cannot be changed by
            // later emits.
            result.put(direction, mesh.immutableCopy());
        }
        return Map.copyOf(result);
    }

    /**
     * Takes the axis-aligned bounding box of the four vertices and returns the largest of its
     * three face areas. For an axis-aligned quad the flat axis adds zero, so this is its true
     * area. A quad spanning x 0..1 and y 0..0.5 at z 0.5 gives max(0.5, 0, 0) = 0.5.
     */
    private static float area(QuadView q) {
        float[] min = { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE };
        float[] max = { -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
        for (int v = 0; v < 4; v++) {
            for (int axis = 0; axis < 3; axis++) {
                float n = axis == 0 ? q.x(v) : axis == 1 ? q.y(v) : q.z(v);
                min[axis] = Math.min(min[axis], n);
                max[axis] = Math.max(max[axis], n);
            }
        }
        float x = max[0] - min[0];
        float y = max[1] - min[1];
        float z = max[2] - min[2];
        return Math.max(x * y, Math.max(x * z, y * z));
    }

    /**
     * True only for a quad of area 1, within 1e-5, whose four vertices all lie on the block
     * boundary for d. That boundary is coordinate 1 on a positive side and 0 on a negative side,
     * so a north face needs z = 0 at every vertex.
     */
    private static boolean unitFace(QuadView q, Direction d) {
        if (Math.abs(area(q) - 1.0F) > 1e-05) {
            return false;
        }
        float boundary = d.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.0F : 0.0F;
        for (int v = 0; v < 4; v++) {
            float normal = switch (d.getAxis()) {
                case X -> q.x(v);
                case Y -> q.y(v);
                case Z -> q.z(v);
            };
            if (Math.abs(normal - boundary) > 1e-05) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draws the design's merged faces on the micro-grid, then adds the cells the face list skips.
     * Liquids go through emitFluid, and vanilla-shaped materials go through emitNativeCell.
     */
    public void emitDesign(QuadEmitter emitter, MicroDesign design,
            java.util.List<MicroGeometry.Face> faces, BlockAndTintGetter level, BlockPos pos,
            Predicate<Direction> cullTest) {
        emit(emitter, faces, true, level, pos, cullTest, design);
        boolean fluids = MicroFluids.liquid(design.base())
                || design.edits().stream().anyMatch(e -> MicroFluids.liquid(e.state()));
        // If any fluid is present, or the base itself uses a vanilla shape, all 4096 cells are
        // scanned. The return then stops the cheaper edit-based passes below from emitting the
        // same cells a second time.
        if (fluids || MicroCircuits.usesVanillaShape(design.base())) {
            BlockState[] cells = design.cells();
            for (int i = 0; i < cells.length; i++) {
                if (MicroFluids.liquid(cells[i])) {
                    emitFluid(emitter, cells, i);
                } else if (MicroShapes.nativeShape(design, i, cells[i])) {
                    emitNativeCell(emitter, cells[i], i, design, level, pos, cullTest);
                }
            }
            return;
        }
        for (MicroDesign.Cell edit : design.edits()) {
            // Edits that are also in the shaped set are left for the next loop, so each cell is
            // emitted once.
            if (MicroCircuits.usesVanillaShape(edit.state()) && !design.isShaped(edit.index())) {
                emitNativeCell(emitter, edit.state(), edit.index(), design, level, pos, cullTest);
            }
        }
        for (int index : design.shaped()) {
            emitNativeCell(emitter, design.cell(index), index, design, level, pos, cullTest);
        }
    }

    /**
     * When a level is given, chest cells are left out entirely. Any other state is drawn as its
     * full model shrunk to one cell.
     */
    private void emitNativeCell(QuadEmitter emitter, BlockState state, int index,
            MicroDesign design, BlockAndTintGetter level, BlockPos pos, Predicate<Direction> hostCull) {
        if (level != null && MicroChests.chest(state)) {
            return;
        }
        // Cell indices pack x in the low 4 bits, z in the next 4 and y above. Index 291 (0x123)
        // decodes to x=3, z=2, y=1.
        int x = index & 15;
        int y = index >> 8;
        int z = (index >> 4) & 15;
        // A scale of 0.0625 is 1/16, so the model fills exactly the cell at (x, y, z)/16.
        emitModel(emitter, state, x / 16.0F, y / 16.0F, z / 16.0F, 0.0625F, level, pos, d -> {
            int nx = x + d.getStepX();
            int ny = y + d.getStepY();
            int nz = z + d.getStepZ();
            // A side is culled by an in-grid neighbour only when that neighbour occludes, is not
            // liquid, and either has no native shape or has a full-block shape. Sides on the grid
            // edge defer to the host block's cull test.
            if (nx >= 0 && nx <= 15 && ny >= 0 && ny <= 15 && nz >= 0 && nz <= 15) {
                int neighbor = MicroDesign.index(nx, ny, nz);
                BlockState material = design.cell(neighbor);
                return material.canOcclude() && !MicroFluids.liquid(material)
                        && (!MicroShapes.nativeShape(design, neighbor, material)
                        || Block.isShapeFullBlock(material.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO)));
            }
            return hostCull.test(d);
        });
    }

    // A fluid cell with the same fluid above it fills its whole height.
    private static float fluidHeight(BlockState[] cells, int index) {
        var state = cells[index];
        // The index 3840 is 15×256, so this test means y < 15 and index+256, the cell directly
        // above, stays inside the array. Top-layer cells always use MicroFluids.height.
        return index < 3840 && cells[index + 256].is(state.getBlock()) ? 1.0F : MicroFluids.height(state);
    }

    /**
     * Draws a fluid cell side by side from its face templates, stretched vertically from a bottom
     * height up to the cell's fluid height.
     */
    private void emitFluid(QuadEmitter emitter, BlockState[] cells, int index) {
        BlockState state = cells[index];
        int x = index & 15;
        int y = index >> 8;
        int z = (index >> 4) & 15;
        float height = fluidHeight(cells, index);
        for (Direction direction : Direction.values()) {
            int nx = x + direction.getStepX();
            int ny = y + direction.getStepY();
            int nz = z + direction.getStepZ();
            float bottom = 0.0F;
            if (nx >= 0 && nx < MicroDesign.SIZE && ny >= 0 && ny < MicroDesign.SIZE && nz >= 0 && nz < MicroDesign.SIZE) {
                int ni = MicroDesign.index(nx, ny, nz);
                var neighbor = cells[ni];
                // Occluding neighbours hide the side completely.
                if (neighbor.canOcclude()) {
                    continue;
                }
                if (neighbor.is(state.getBlock())) {
                    // Between cells of the same fluid, vertical sides are never drawn. A
                    // horizontal side shows only the part that rises above the neighbour's
                    // surface. A cell of height 1.0 beside one of height 0.5 draws y+0.5 to y+1 in
                    // cell units, while a neighbour at equal or greater height hides the side.
                    if (direction.getAxis() == Direction.Axis.Y) {
                        continue;
                    }
                    bottom = fluidHeight(cells, ni);
                    if (bottom >= height) {
                        continue;
                    }
                }
            }
            float low = bottom;
            face(state, direction).forEach(quad -> {
                // Culling was already decided above, so the cull face is cleared to keep the
                // renderer from dropping the quad again.
                emitter.copyFrom(quad).cullFace(null);
                if (state.is(MicroFluids.WATER)) {
                    // Water gets a fixed colour multiplier, and every other fluid here is emitted
                    // as emissive.
                    emitter.multiplyColor(0xFF3F76E4);
                } else {
                    emitter.emissive(true);
                }
                for (int v = 0; v < 4; v++) {
                    // Template y values from 0 to 1 are remapped onto low..height within the cell,
                    // and every coordinate is then divided by 16 into block space.
                    emitter.pos(v, (x + quad.x(v)) / 16.0F,
                            (y + low + quad.y(v) * (height - low)) / 16.0F,
                            (z + quad.z(v)) / 16.0F);
                }
                emitter.emit();
            });
        }
    }

    public void emitModel(QuadEmitter emitter, BlockState state, float x, float y,
            float z, float scale, BlockAndTintGetter level, BlockPos pos) {
        // Public entry point that never culls a side.
        emitModel(emitter, state, x, y, z, scale, level, pos, direction -> false);
    }

    private void emitModel(QuadEmitter emitter, BlockState state, float x, float y,
            float z, float scale, BlockAndTintGetter level, BlockPos pos, Predicate<Direction> cull) {
        // The model is built once per state with seed 42 and reused for every later call.
        Mesh mesh = models.computeIfAbsent(state, s -> {
            MutableMesh result = Renderer.get().mutableMesh();
            Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(s)
                    .emitQuads(result.emitter(), BlockAndTintGetter.EMPTY, BlockPos.ZERO, s,
                            RandomSource.create(42L), direction -> false);
            // Block-entity blocks without a baked model are built from their collision boxes.
            if (result.size() == 0 && s.hasBlockEntity()) {
                for (var box : s.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).toAabbs()) {
                    for (Direction direction : Direction.values()) {
                        face(s, direction).forEach(q -> {
                            var out = result.emitter().copyFrom(q).cullFace(null);
                            for (int v = 0; v < 4; v++) {
                                out.pos(v, (float) (box.minX + q.x(v) * (box.maxX - box.minX)),
                                        (float) (box.minY + q.y(v) * (box.maxY - box.minY)),
                                        (float) (box.minZ + q.z(v) * (box.maxZ - box.minZ)));
                            }
                            out.emit();
                        });
                    }
                }
            }
            return result.immutableCopy();
        });
        emitMesh(emitter, mesh, state, x, y, z, scale, level, pos, cull);
    }

    public void emit(QuadEmitter emitter, java.util.List<MicroGeometry.Face> faces, boolean microGrid,
            BlockAndTintGetter level, BlockPos pos) {
        // Same as the culling overload, with no side ever culled.
        emit(emitter, faces, microGrid, level, pos, direction -> false);
    }

    public void emit(QuadEmitter emitter, java.util.List<MicroGeometry.Face> faces, boolean microGrid,
            BlockAndTintGetter level, BlockPos pos, Predicate<Direction> cullTest) {
        emit(emitter, faces, microGrid, level, pos, cullTest, null);
    }

    /**
     * Without a design, terrain handling is skipped and every cell uses the face's own material.
     */
    private void emit(QuadEmitter emitter, java.util.List<MicroGeometry.Face> faces, boolean microGrid,
            BlockAndTintGetter level, BlockPos pos, Predicate<Direction> cullTest, MicroDesign design) {
        for (MicroGeometry.Face face : faces) {
            // Vanilla-shaped materials are drawn by emitNativeCell, and chest materials are
            // dropped when a level is given, so neither appears twice.
            if ((level != null && MicroChests.chest(face.material())) || MicroCircuits.usesVanillaShape(face.material())) {
                continue;
            }
            // On the grid, liquids are drawn by emitFluid instead.
            if (microGrid && MicroFluids.liquid(face.material())) {
                continue;
            }
            // Only outer faces (depth 0) can be hidden by the host's cull test, and inner faces
            // always draw.
            if (microGrid && face.depth() == 0.0F && cullTest.test(face.direction())) {
                continue;
            }
            // Outside the micro-grid each face is drawn as a full-block side at the origin, with
            // its bounds ignored.
            if (!microGrid) {
                emitCell(emitter, face.material(), face.direction(), 0.0F, 0.0F, 0.0F, 1.0F, level, pos);
                continue;
            }
            if (design != null && emitTerrainExterior(emitter, design, face, level, pos)) {
                continue;
            }
            int depth = Math.round(face.depth() * 16.0F);
            // Depth is measured inward from the face's side, so on positive sides it counts down
            // from 15. An east face at depth 2/16 sits in slice 13, and a west face at the same
            // depth sits in slice 2.
            int slice = face.direction().getAxisDirection() == Direction.AxisDirection.POSITIVE ? 15 - depth : depth;
            // Walks the face rectangle one cell at a time in sixteenths, emitting a 1/16-scaled
            // quad per cell.
            for (int v = Math.round(face.bottom() * 16.0F); v < Math.round(face.top() * 16.0F); v++) {
                for (int u = Math.round(face.left() * 16.0F); u < Math.round(face.right() * 16.0F); u++) {
                    int[] cell = MicroGeometry.cell(face.direction(), u, v, slice);
                    int index = MicroDesign.index(cell[0], cell[1], cell[2]);
                    if (design != null && design.terrain(index)) {
                        // A terrain cell needs a source block, and orElseThrow fails if the design
                        // has none.
                        emitTerrain(emitter, design.source().orElseThrow(), face.direction(), cell, level, pos);
                    } else {
                        emitCell(emitter, face.material(), face.direction(), cell[0] / 16.0F, cell[1] / 16.0F,
                                cell[2] / 16.0F, 1.0F / 16.0F, level, pos);
                    }
                }
            }
        }
    }

    // Emits an outer face as one stretched terrain quad when every covered cell is untouched terrain.
    private boolean emitTerrainExterior(QuadEmitter emitter, MicroDesign design, MicroGeometry.Face face,
            BlockAndTintGetter level, BlockPos pos) {
        // Only outer faces of a design with a source block qualify, and false hands the face back
        // to the per-cell path.
        if (face.depth() != 0.0F || design.source().isEmpty()) {
            return false;
        }
        int slice = face.direction().getAxisDirection() == Direction.AxisDirection.POSITIVE ? 15 : 0;
        // With an empty tiled set, the per-cell terrain check is skipped and the face is treated
        // as terrain throughout.
        if (!design.tiled().isEmpty()) {
            for (int v = Math.round(face.bottom() * 16.0F); v < Math.round(face.top() * 16.0F); v++) {
                for (int u = Math.round(face.left() * 16.0F); u < Math.round(face.right() * 16.0F); u++) {
                    int[] cell = MicroGeometry.cell(face.direction(), u, v, slice);
                    if (!design.terrain(MicroDesign.index(cell[0], cell[1], cell[2]))) {
                        return false;
                    }
                }
            }
        }
        BlockState source = design.source().orElseThrow();
        // The seed comes from the world position, so the chosen model variant matches the block as
        // placed.
        Mesh mesh = terrainTemplates.computeIfAbsent(new TerrainKey(source, source.getSeed(pos)),
                this::buildTerrainFaces).get(face.direction());
        if (mesh.size() == 0) {
            return false;
        }
        // Any flat quad that is not a full unit face makes stretching wrong, so such sides also
        // fall back to the per-cell path.
        final boolean[] full = { true };
        mesh.forEach(q -> {
            if (!unitFace(q, face.direction())) {
                full[0] = false;
            }
        });
        if (!full[0]) {
            return false;
        }
        mesh.forEach(q -> {
            Direction d = face.direction();
            // The quad is reshaped to the face rectangle, and its UVs are re-projected from the
            // original quad. A face spanning 0.25..0.75 horizontally thus shows the middle half of
            // the texture, as the uncut block would.
            emitter.copyFrom(q).square(d, face.left(), face.bottom(), face.right(), face.top(), 0.0F)
                    .cullFace(null);
            for (int v = 0; v < 4; v++) {
                float[] uv = projectUv(q, emitter.x(v), emitter.y(v), emitter.z(v));
                emitter.uv(v, uv[0], uv[1])
                        .normal(v, d.getStepX(), d.getStepY(), d.getStepZ());
            }
            // The tint is resolved now, using the world colour when a level exists, and the tint
            // index is cleared so it is not applied twice.
            if (q.tintIndex() >= 0) {
                BlockTintSource tint = Minecraft.getInstance().getBlockColors().getTintSource(source, q.tintIndex());
                if (tint != null) {
                    emitter.multiplyColor(
                            level == null ? tint.color(source) : tint.colorInWorld(source, level, pos));
                }
                emitter.tintIndex(-1);
            }
            emitter.emit();
        });
        return true;
    }

    /**
     * Anything outside the grid counts as empty, so cells on the grid edge always have an exterior
     * side.
     */
    private static boolean occupied(BlockState[] cells, int x, int y, int z) {
        return x >= 0 && x < MicroDesign.SIZE && y >= 0 && y < MicroDesign.SIZE && z >= 0 && z < MicroDesign.SIZE
                && !cells[MicroDesign.index(x, y, z)].isAir();
    }

    private void emitTerrain(QuadEmitter emitter, BlockState source,
            Direction direction, int[] cell, BlockAndTintGetter level, BlockPos pos) {
        // Exterior means the neighbour in the untouched source design is empty, and such a cell
        // samples its own side.
        BlockState[] original = sourceCells.computeIfAbsent(source,
                s -> MicroMaterials.design(s, EmptyBlockGetter.INSTANCE, BlockPos.ZERO).cells());
        boolean exterior = !occupied(original, cell[0] + direction.getStepX(),
                cell[1] + direction.getStepY(), cell[2] + direction.getStepZ());
        // Interior cells sample the texture of the nearest original outer face.
        Direction sampleFace;
        if (exterior) {
            sampleFace = direction;
        } else {
            // For a hidden cell, each direction is marched until the first empty or out-of-grid
            // cell, and the shortest wins, with ties kept by Direction.values() order. In a full
            // block, a cell at x=2 reaches empty space westward at distance 3 and eastward at
            // distance 14.
            int closest = Integer.MAX_VALUE;
            Direction nearest = direction;
            for (Direction candidate : Direction.values()) {
                int distance = 1;
                while (occupied(original, cell[0] + candidate.getStepX() * distance,
                        cell[1] + candidate.getStepY() * distance, cell[2] + candidate.getStepZ() * distance)) {
                    distance++;
                }
                if (distance < closest) {
                    closest = distance;
                    nearest = candidate;
                }
            }
            sampleFace = nearest;
        }
        Mesh samples = terrainTemplates.computeIfAbsent(new TerrainKey(source, source.getSeed(pos)),
                this::buildTerrainFaces).get(sampleFace);
        // The cell centre in block units is used to choose which layered quad of the sampled side
        // lies closest.
        float cx = (cell[0] + 0.5F) / 16.0F;
        float cy = (cell[1] + 0.5F) / 16.0F;
        float cz = (cell[2] + 0.5F) / 16.0F;
        Direction sampledDirection = sampleFace;
        // Finds the smallest plane distance among quads whose in-plane bounds contain the centre.
        // If none contains it, the general face template is used instead and all of its quads are
        // kept.
        final float[] nearest = { Float.MAX_VALUE };
        samples.forEach(q -> {
            if (covers(q, sampledDirection, cx, cy, cz)) {
                nearest[0] = Math.min(nearest[0], planeDistance(q, sampledDirection, cx, cy, cz));
            }
        });
        if (nearest[0] == Float.MAX_VALUE) {
            samples = face(source, sampleFace);
        }
        samples.forEach(q -> {
            // Only quads at that smallest distance are drawn, so a stacked model contributes its
            // nearest layer.
            if (nearest[0] != Float.MAX_VALUE && (!covers(q, sampledDirection, cx, cy, cz)
                    || Math.abs(planeDistance(q, sampledDirection, cx, cy, cz) - nearest[0]) > 1e-05)) {
                return;
            }
            // The quad always faces the requested direction, even when its texture is sampled from
            // another side.
            emitter.copyFrom(q).square(direction, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F).cullFace(null);
            for (int v = 0; v < 4; v++) {
                float x = (cell[0] + emitter.x(v)) / 16.0F;
                float y = (cell[1] + emitter.y(v)) / 16.0F;
                float z = (cell[2] + emitter.z(v)) / 16.0F;
                // Exterior vertices project their own positions and show their slice of the
                // texture. Interior vertices all project the cell centre, so the whole face takes
                // the colour of a single texture point.
                float[] uv = projectUv(q, exterior ? x : (cell[0] + 0.5F) / 16.0F,
                        exterior ? y : (cell[1] + 0.5F) / 16.0F, exterior ? z : (cell[2] + 0.5F) / 16.0F);
                emitter.pos(v, x, y, z)
                        .uv(v, uv[0], uv[1])
                        .normal(v, direction.getStepX(), direction.getStepY(), direction.getStepZ());
            }
            if (q.tintIndex() >= 0) {
                BlockTintSource tint = Minecraft.getInstance().getBlockColors().getTintSource(source, q.tintIndex());
                if (tint != null) {
                    emitter.multiplyColor(
                            level == null ? tint.color(source) : tint.colorInWorld(source, level, pos));
                }
                emitter.tintIndex(-1);
            }
            emitter.emit();
        });
    }

    // Keeps only quads that lie flat in a plane perpendicular to their light face.
    private Map<Direction, Mesh> buildTerrainFaces(TerrainKey key) {
        // Uses the key's seed instead of 42, so the mesh matches the variant seen in the world.
        BlockState state = key.state();
        MutableMesh raw = Renderer.get().mutableMesh();
        Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state)
                .emitQuads(raw.emitter(), BlockAndTintGetter.EMPTY, BlockPos.ZERO, state,
                        RandomSource.create(key.seed()), direction -> false);
        Map<Direction, Mesh> result = new EnumMap<>(Direction.class);
        for (Direction direction : Direction.values()) {
            MutableMesh mesh = Renderer.get().mutableMesh();
            raw.forEach(q -> {
                if (q.lightFace() != direction) {
                    return;
                }
                // A quad is kept only if every vertex shares vertex 0's coordinate on the side's
                // axis within 1e-5, that is, if it lies flat facing its light face.
                for (int v = 1; v < 4; v++) {
                    if (Math.abs(coordinate(q, v, direction.getAxis())
                            - coordinate(q, 0, direction.getAxis())) > 1e-05) {
                        return;
                    }
                }
                mesh.emitter().copyFrom(q).emit();
            });
            result.put(direction, mesh.immutableCopy());
        }
        return Map.copyOf(result);
    }

    private static float coordinate(QuadView q, int v, Direction.Axis axis) {
        return switch (axis) {
            case X -> q.x(v);
            case Y -> q.y(v);
            case Z -> q.z(v);
        };
    }

    /**
     * Tests only the two in-plane axes, checking that the point falls inside the quad's bounding
     * range with a 1e-5 margin.
     */
    private static boolean covers(QuadView q, Direction direction, float x, float y, float z) {
        for (Direction.Axis axis : Direction.Axis.values()) {
            if (axis != direction.getAxis()) {
                float low = Float.MAX_VALUE;
                float high = -Float.MAX_VALUE;
                for (int v = 0; v < 4; v++) {
                    float n = coordinate(q, v, axis);
                    low = Math.min(low, n);
                    high = Math.max(high, n);
                }
                float n = switch (axis) {
                    case X -> x;
                    case Y -> y;
                    case Z -> z;
                };
                if (n < low - 1e-05 || n > high + 1e-05) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads vertex 0 alone, which matches quads that buildTerrainFaces has already checked to be
     * flat.
     */
    private static float planeDistance(QuadView q, Direction direction, float x, float y, float z) {
        float n = switch (direction.getAxis()) {
            case X -> x;
            case Y -> y;
            case Z -> z;
        };
        return Math.abs(n - coordinate(q, 0, direction.getAxis()));
    }

    // Maps a point onto the quad's UV space using the edges from vertex 0 to vertices 1 and 3.
    private static float[] projectUv(QuadView q, float x, float y, float z) {
        float ax = q.x(1) - q.x(0);
        float ay = q.y(1) - q.y(0);
        float az = q.z(1) - q.z(0);
        float bx = q.x(3) - q.x(0);
        float by = q.y(3) - q.y(0);
        float bz = q.z(3) - q.z(0);
        float px = x - q.x(0);
        float py = y - q.y(0);
        float pz = z - q.z(0);
        // The values a and b are the point's projections onto the two edges as fractions of their
        // lengths, assuming the edges are perpendicular. For edges along x and y from the origin,
        // the point (0.25, 0.5) gives a = 0.25 and b = 0.5, and u = u0 + 0.25(u1−u0) + 0.5(u3−u0).
        float a = (px * ax + py * ay + pz * az) / (ax * ax + ay * ay + az * az);
        float b = (px * bx + py * by + pz * bz) / (bx * bx + by * by + bz * bz);
        return new float[] {
                q.u(0) + a * (q.u(1) - q.u(0)) + b * (q.u(3) - q.u(0)),
                q.v(0) + a * (q.v(1) - q.v(0)) + b * (q.v(3) - q.v(0))
        };
    }

    /**
     * Draws one side's template, scaled by scale and offset to (x, y, z).
     */
    private void emitCell(QuadEmitter emitter, BlockState state,
            Direction direction, float x, float y, float z, float scale, BlockAndTintGetter level,
            BlockPos pos) {
        emitMesh(emitter, face(state, direction), state, x, y, z, scale, level, pos);
    }

    private void emitMesh(QuadEmitter emitter, Mesh mesh, BlockState state,
            float x, float y, float z, float scale, BlockAndTintGetter level, BlockPos pos) {
        emitMesh(emitter, mesh, state, x, y, z, scale, level, pos, direction -> false);
    }

    private void emitMesh(QuadEmitter emitter, Mesh mesh, BlockState state,
            float x, float y, float z, float scale, BlockAndTintGetter level, BlockPos pos,
            Predicate<Direction> cull) {
        // Quads whose cull side fails the predicate are dropped. Survivors lose their cull face,
        // since the emitted position no longer sits on a block boundary.
        mesh.forEach(quad -> {
            if (quad.cullFace() != null && cull.test(quad.cullFace())) {
                return;
            }
            emitter.copyFrom(quad).cullFace(null);
            if (state.is(MicroFluids.WATER)) {
                emitter.multiplyColor(0xFF3F76E4);
            }
            if (state.is(MicroFluids.LAVA)) {
                emitter.emissive(true);
            }
            for (int vertex = 0; vertex < 4; vertex++) {
                // Liquids are squashed vertically by their fluid height. At scale 1/16 and height
                // 0.875, a quad's top lands at y + 0.0546875.
                emitter.pos(vertex, x + quad.x(vertex) * scale,
                        y + quad.y(vertex) * scale * (MicroFluids.liquid(state) ? MicroFluids.height(state) : 1.0F),
                        z + quad.z(vertex) * scale);
            }
            // The tint is resolved into vertex colour, in-world when a level is given, and the
            // index is cleared so it is not tinted again.
            if (quad.tintIndex() >= 0) {
                BlockTintSource tint = Minecraft.getInstance().getBlockColors().getTintSource(state, quad.tintIndex());
                if (tint != null) {
                    emitter.multiplyColor(level == null ? tint.color(state) : tint.colorInWorld(state, level, pos));
                }
                emitter.tintIndex(-1);
            }
            emitter.emit();
        });
    }
}
