/*
 * Keeps a micro block's design in one immutable Geometry snapshot that is replaced on each change,
 * and derives from it, on first use, the shapes, the cell array, the render faces and the beacon,
 * chest and plant cell lists. Edits go through setCell and setDesign. Inside a
 * beginUpdates/endUpdates batch, cell reads use a pending copy of the cell array, and the change
 * effects run once when the outermost batch ends. The static tick runs the one-time stairs,
 * connection and chest-pairing hooks, then syncs light and, on the server, tracks fluids, plants,
 * stations and circuits. The design, stations and open containers round-trip through saved data,
 * item components and client update tags.
 */
package net.lanrazo;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class MicroBlockEntity extends BlockEntity {
    /**
     * Each derived view is built inside a synchronized getter the first time it is asked for, so
     * concurrent readers of one snapshot build it once and then share it.
     */
    private static final class Geometry {
        final MicroDesign design;
        final int light;
        final boolean fluids;
        private VoxelShape shape;
        private VoxelShape collision;
        private BlockState[] cells; // built lazily from the design
        private List<MicroGeometry.Face> faces;
        private List<Integer> beacons;
        private List<Integer> chests;
        /**
         * Boxed so that null can mean not yet computed, apart from a computed false.
         */
        private Boolean plants;
        private List<Integer> plantCells;

        /**
         * Keeps only the indices from design.shaped() whose state MicroPlants.ticking accepts;
         * toList returns an unmodifiable list that all callers share.
         */
        synchronized List<Integer> plantCells() {
            if (plantCells == null) plantCells = design.shaped().stream()
                    .filter(index -> MicroPlants.ticking(design.cell(index))).toList();
            return plantCells;
        }

        synchronized boolean hasPlants() {
            if (plants == null) plants = design.shaped().stream()
                    .anyMatch(index -> MicroPlants.ticking(design.cell(index)));
            return plants;
        }

        Geometry(MicroDesign design) {
            this.design = design;
            // The base emission counts only while edits number fewer than VOLUME, so some cell can
            // still hold the base; otherwise the light starts at 0 and comes from the edits alone.
            var light = design.edits().size() < MicroDesign.VOLUME ? design.base().getLightEmission() : 0;
            var fluids = MicroFluids.liquid(design.base());
            for (var edit : design.edits()) {
                light = Math.max(light, edit.state().getLightEmission());
                fluids |= MicroFluids.liquid(edit.state());
                // 15 is the game's highest light level and fluids can only turn true, so once both
                // are reached no later edit can change the result.
                if (light == 15 && fluids) break;
            }
            this.light = light;
            this.fluids = fluids;
        }

        synchronized VoxelShape shape() {
            if (shape == null) shape = MicroGeometry.shape(design);
            return shape;
        }

        synchronized BlockState[] cells() {
            if (cells == null) cells = design.cells();
            return cells;
        }

        BlockState cell(int index) {
            return cells()[index];
        }

        synchronized VoxelShape collision() {
            if (collision == null) collision = MicroGeometry.shape(design, true);
            return collision;
        }

        synchronized List<Integer> beacons() {
            if (beacons == null) {
                var found = new ArrayList<Integer>();
                // When the base is a beacon, every unedited cell is one too, so all VOLUME cells
                // are scanned; otherwise only edited cells can be beacons and scanning the edits
                // is enough.
                if (design.base().is(Blocks.BEACON)) {
                    for (int i = 0; i < MicroDesign.VOLUME; ++i)
                        if (cell(i).is(Blocks.BEACON)) found.add(i);
                } else for (var edit : design.edits())
                    if (edit.state().is(Blocks.BEACON)) found.add(edit.index());
                // Immutable copy, so callers can't change the cached list.
                beacons = List.copyOf(found);
            }
            return beacons;
        }

        synchronized List<Integer> chests() {
            if (chests == null) {
                var found = new ArrayList<Integer>();
                // Same split as beacons: a chest base means a full scan; otherwise only edited
                // cells are checked.
                if (MicroChests.chest(design.base())) {
                    for (int i = 0; i < MicroDesign.VOLUME; ++i)
                        if (MicroChests.chest(cell(i))) found.add(i);
                } else for (var edit : design.edits())
                    if (MicroChests.chest(edit.state())) found.add(edit.index());
                chests = List.copyOf(found);
            }
            return chests;
        }

        synchronized List<MicroGeometry.Face> faces() {
            if (faces == null) faces = MicroGeometry.faces(design);
            return faces;
        }
    }

    // immutable design + all derived views as one snapshot — readers on
    // other threads always see a matching set, even across edits
    private volatile Geometry geometry = new Geometry(MicroDesign.full(Blocks.AIR.defaultBlockState()));

    // reserved-storage cache — recomputed only when the design or the
    // limit settings change
    private MicroDesign budgetDesign;
    private MicroLimits.Settings budgetSettings;
    private long reservedInventory;
    public long reservedInventoryBytes() {
        var design = design();
        var settings = MicroLimits.settings;
        // Compared by identity, so any new design or settings object triggers a recompute, even
        // one equal to the cached one.
        if (budgetDesign != design || budgetSettings != settings) {
            budgetDesign = design;
            budgetSettings = settings;
            reservedInventory = MicroLimits.reserved(design);
        }
        return reservedInventory;
    }

    // cells whose containers are currently open; sent to clients in the update tag
    public final Set<Integer> openContainers = new HashSet<>();

    // station state keyed by cell index
    public final Map<Integer, MicroStation> stations = new HashMap<>();
    /**
     * Stays false until the first tick, so the loaded hooks run once the entity has a level.
     */
    private boolean stairsInitialized;
    /**
     * Set only through setPickupFace and read only by asItem; it isn't written to saved data.
     */
    private Direction pickupFace;

    public List<MicroStation.Data> saveStations() {
        return stations.values().stream().map(MicroStation::save).toList();
    }

    /**
     * Saved entries whose index isn't a functional cell in the current design are dropped; if two
     * entries share an index, the later put replaces the earlier one.
     */
    public void loadStations(List<MicroStation.Data> data) {
        stations.clear();
        // Reads the committed design, not pending batch cells.
        var cells = design().cells();
        for (var entry : data) {
            if (MicroMachines.functional(cells[entry.index()])) {
                var station = new MicroStation(this, entry.index(), cells[entry.index()]);
                station.load(entry);
                stations.put(entry.index(), station);
            }
        }
        // functional cells without saved data get fresh, empty stations
        for (int i = 0; i < cells.length; ++i)
            if (MicroMachines.functional(cells[i]) && !stations.containsKey(i))
                stations.put(i, new MicroStation(this, i, cells[i]));
    }

    public static void tick(Level level, BlockPos pos, BlockState state, MicroBlockEntity be) {
        if (!be.stairsInitialized) {
            be.stairsInitialized = true;
            MicroStairs.loaded(level, be);
            MicroConnections.loaded(level, be);
            // stations join their chest partners across cells and boundaries
            for (var station : List.copyOf(be.stations.values()))
                MicroChests.join(be, station.index);
        }
        // Runs every tick, so a light level that couldn't be applied while the entity had no
        // level, such as during loading, is applied on a later tick.
        be.syncLight();
        if (level instanceof ServerLevel server) {
            MicroFluids.track(server, be);
            MicroPlants.track(server, be);
        }
        // Stations tick only on the server and only when any exist; circuits are tracked after
        // every station has ticked.
        if (level instanceof ServerLevel server && !be.stations.isEmpty()) {
            for (var station : List.copyOf(be.stations.values())) station.tick(server, be.cell(station.index));
            MicroCircuits.track(be);
        }
    }

    public void setPickupFace(Direction face) {
        this.pickupFace = face;
    }

    public MicroBlockEntity(BlockPos worldPosition, BlockState blockState) {
        super(LanraZo.MICRO_ENTITY, worldPosition, blockState);
    }

    public boolean hasFluids() {
        return geometry.fluids;
    }

    public MicroDesign design() {
        return geometry.design;
    }

    // during a batch of updates, cell reads see changes not yet committed
    private BlockState[] pendingCells;

    /**
     * pendingCells is non-null only inside a batch after its first setCell, so reads there see the
     * uncommitted states.
     */
    public BlockState cell(int index) {
        return pendingCells == null ? geometry.cell(index) : pendingCells[index];
    }

    public List<Integer> chestCells() {
        return geometry.chests();
    }

    public List<Integer> beaconCells() {
        return geometry.beacons();
    }

    public List<MicroGeometry.Face> faces() {
        return geometry.faces();
    }

    // one snapshot read — design and faces always match, across edits
    public record RenderGeometry(MicroDesign design, List<MicroGeometry.Face> faces) {
    }

    /**
     * The volatile field is read once into a local, so design and faces come from the same
     * snapshot; calling design() and faces() separately could mix two.
     */
    public RenderGeometry renderGeometry() {
        var snapshot = geometry;
        return new RenderGeometry(snapshot.design, snapshot.faces());
    }

    public boolean hasPlants() {
        return geometry.hasPlants();
    }

    public List<Integer> plantCells() {
        return geometry.plantCells();
    }

    public VoxelShape shape() {
        return geometry.shape();
    }

    public VoxelShape collisionShape() {
        return geometry.collision();
    }

    /**
     * Counts nested beginUpdates calls; each must be matched by one endUpdates.
     */
    private int updateDepth;
    private MicroDesign beforeUpdates;

    public void beginUpdates() {
        // Only the outermost begin records the starting design.
        if (updateDepth++ == 0) beforeUpdates = design();
    }

    public void endUpdates() {
        // Inner ends return early; only the final one commits and publishes.
        if (--updateDepth != 0) return;
        var before = beforeUpdates;
        beforeUpdates = null;
        if (pendingCells != null) {
            // geometry has already been replaced for the final design, so the batch's cell array
            // is installed there and doesn't need rebuilding.
            geometry.cells = pendingCells;
            pendingCells = null;
        }
        // One publish for the whole batch, against the design at batch start; a batch that ends on
        // its starting design publishes nothing, though its pending cells are still committed.
        if (!before.equals(design())) publishChange(before);
    }

    public void setDesign(MicroDesign design) {
        // Passing null drops any cached collision shape, which is rebuilt on next use.
        setDesign(design, null);
    }

    // keeps a known-equal collision shape: edits that leave the cell's
    // collision untouched don't rebuild it from the whole design
    private void setDesign(MicroDesign design, VoxelShape collision) {
        var before = geometry.design;
        // Equal designs are a no-op: the snapshot, caches and pending cells stay as they are.
        if (before.equals(design)) return;
        geometry = new Geometry(design);
        geometry.collision = collision;
        // A direct setDesign inside a batch discards pending cells; setCell puts its copy back
        // afterwards.
        pendingCells = null;
        // Inside a batch, publishing waits for endUpdates.
        if (updateDepth == 0) publishChange(before);
    }

    public void setCell(int index, BlockState state, MicroDesign next) {
        // BlockStates are canonical instances, so == is equality here; setting a cell to its
        // current state changes nothing.
        if (cell(index) == state) return;
        // inside a batch, the cells are cloned once at the first change and
        // committed in one step at endUpdates
        var cells = updateDepth > 0
                ? (pendingCells == null ? geometry.cells().clone() : pendingCells) : null;
        // collision only needs rebuilding when this cell's own collision changes
        var collision = geometry.collision;
        // Compared by reference: a different per-cell collision object for this index drops the
        // cache, and the same object keeps it.
        if (collision != null && MicroGeometry.cellCollision(design(), index)
                != MicroGeometry.cellCollision(next, index)) collision = null;
        setDesign(next, collision);
        if (cells != null) {
            cells[index] = state;
            pendingCells = cells;
        }
    }

    /**
     * The server-side hooks receive the old and new designs. setChanged marks the entity for
     * saving, and sendBlockUpdated with unchanged states pushes a fresh update tag to clients.
     */
    private void publishChange(MicroDesign before) {
        if (level instanceof ServerLevel server) {
            MicroFluids.changed(server, worldPosition, before, design());
            MicroStairs.changed(server, worldPosition, before, design());
            MicroConnections.changed(server, worldPosition, before, design());
        }
        setChanged();
        syncLight();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    // mirrors the design's brightest emission into the block state's light
    // level; only touches the state on an actual change
    private void syncLight() {
        if (level == null || level.isClientSide()) return;
        var state = getBlockState();
        // The entity must still be the one at its position, so a block that has replaced it isn't
        // rewritten; only clients are notified.
        if (state.is(LanraZo.MICRO_BLOCK) && state.getValue(MicroBlock.LIGHT) != geometry.light
                && level.getBlockEntity(worldPosition) == this)
            level.setBlock(worldPosition, state.setValue(MicroBlock.LIGHT, geometry.light), Block.UPDATE_CLIENTS);
    }

    /**
     * The design is always written; the pickup face and stations are added only when present.
     */
    public ItemStack asItem() {
        var stack = new ItemStack(LanraZo.MICRO_ITEM);
        stack.set(LanraZo.DESIGN, design());
        if (pickupFace != null) stack.set(LanraZo.PICKUP_FACE, pickupFace);
        if (!stations.isEmpty()) stack.set(LanraZo.STATIONS, saveStations());
        return stack;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.store("Design", MicroDesign.CODEC, design());
        // Marks the saved design as current, so loadAdditional skips both upgrades.
        output.putInt("TerrainVersion", 2);
        output.store("Stations", MicroStation.Data.CODEC.listOf(0, 4096), saveStations());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        openContainers.clear();
        // saveAdditional doesn't store this key; it arrives in the client update tag, and a save
        // without it clears the set.
        openContainers.addAll(input.read("OpenContainers", Codec.INT.listOf()).orElse(List.of()));
        var design = input.read("Design", MicroDesign.CODEC).orElse(MicroDesign.full(Blocks.AIR.defaultBlockState()));
        // A missing version reads as 0 and gets both upgrades in order; version 1 gets only the
        // texture-source upgrade; version 2 gets none.
        if (input.getIntOr("TerrainVersion", 0) < 1) design = MicroMaterials.upgradeTerrain(design);
        if (input.getIntOr("TerrainVersion", 0) < 2) design = MicroMaterials.upgradeTextureSource(design);
        // The design is set before stations load, so stations are matched against the new cells.
        setDesign(design);
        // stations live on the server only
        if (level != null && level.isClientSide()) stations.clear();
        else loadStations(input.read("Stations", MicroStation.Data.CODEC.listOf(0, 4096)).orElse(List.of()));
    }

    // placed items carry the design and stations as data components
    @Override
    protected void applyImplicitComponents(DataComponentGetter components) {
        super.applyImplicitComponents(components);
        setDesign(components.getOrDefault(LanraZo.DESIGN, MicroDesign.full(Blocks.AIR.defaultBlockState())));
        // Even with no stored stations, every functional cell gets a fresh station.
        loadStations(components.getOrDefault(LanraZo.STATIONS, List.of()));
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        components.set(LanraZo.DESIGN, design());
        if (!stations.isEmpty()) components.set(LanraZo.STATIONS, saveStations());
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Encoding problems are discarded rather than reported.
        var output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        output.store("Design", MicroDesign.CODEC, design());
        output.putInt("TerrainVersion", 2); // already current: clients skip upgrades
        // Copied into a list because the codec encodes a List, not a Set.
        output.store("OpenContainers", Codec.INT.listOf(), new ArrayList<>(openContainers));
        return output.buildResult();
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag, so clients get the design, the version
        // and the open containers.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
