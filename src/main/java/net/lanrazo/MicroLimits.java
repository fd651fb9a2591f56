/*
 * Loads server limits from a properties file in the config directory and uses them to gate the
 * growth of micro hosts. hosts counts micro blocks per chunk, while reserved and stations estimate
 * a design's inventory bytes and station count. capacity and edit combine these checks, so a
 * design already over a limit may change only without growing. item measures a stack's encoded NBT
 * size through an LRU cache; it needs the registry ops set when a server starts, and both ops and
 * cache are reset when the server starts or stops.
 */
package net.lanrazo;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public final class MicroLimits {
    /**
     * Limits per chunk and per host; these defaults match the fallbacks used by init.
     */
    public record Settings(
            int hostsPerChunk,
            int stationsPerHost,
            int inventoryBytesPerHost,
            int itemBytes,
            int bookBytes
    ) {
    }

    public static Settings settings = new Settings(256, 128, 256 * 1024, 2048, 16 * 1024);
    public static int plantChecksPerTick = 256;
    public static int plantChangesPerTick = 8;
    /**
     * Registry-aware NBT ops for item encoding. This is null before a server starts and after it
     * stops, and item() then allows everything.
     */
    private static RegistryOps<Tag> ops;
    private record Key(Item item, DataComponentPatch components) {
    }
    /**
     * Access-ordered LinkedHashMap that drops the least recently used entry once it holds more
     * than 256 encoded sizes.
     */
    private static final Map<Key, Integer> sizes = new LinkedHashMap<>(128, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, Integer> e) {
            return size() > 256;
        }
    };

    /**
     * An unreadable file, a non-integer value or an out-of-range value stops loading with an
     * IllegalStateException. The NumberFormatException from parseInt is an
     * IllegalArgumentException, so the same catch handles it.
     */
    public static void init() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("lanrazo-limits.properties");

        try {
            Properties properties = new Properties();
            if (Files.exists(path)) {
                try (InputStream in = Files.newInputStream(path)) {
                    properties.load(in);
                }
            }
            // Key count before defaults are added. value() writes every known key back, so a
            // larger count means missing keys were filled in.
            int existingKeys = properties.size();

            settings = new Settings(
                    value(properties, "maxHostsPerChunk", 256, 1, 65_536),
                    value(properties, "maxStationsPerHost", 128, 1, 4_096),
                    value(properties, "maxInventoryBytesPerHost", 256 * 1024, 4 * 1024, 64 * 1024 * 1024),
                    value(properties, "maxItemBytes", 2 * 1024, 256, 64 * 1024),
                    value(properties, "maxBookBytes", 16 * 1024, 256, 256 * 1024)
            );
            plantChecksPerTick = value(properties, "maxPlantChecksPerTick", 256, 1, 4_096);
            plantChangesPerTick = value(properties, "maxPlantChangesPerTick", 8, 1, 64);
            Files.createDirectories(path.getParent());

            // The file is rewritten only when it is missing or has gained keys; a value that was
            // merely trimmed does not cause a write.
            if (!Files.exists(path) || properties.size() != existingKeys) {
                try (OutputStream out = Files.newOutputStream(path)) {
                    properties.store(
                            out,
                            "Ned's Lanrazo server limits. Restart to apply. Inventory capacity is reserved even for empty slots. Existing data is retained; growth is restricted."
                    );
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new IllegalStateException("Invalid Ned's Lanrazo limits config: " + path, e);
        }

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Cached sizes depend on the server's registries, so the cache is emptied whenever ops
            // changes.
            ops = server.registryAccess().createSerializationContext(NbtOps.INSTANCE);
            sizes.clear();
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            ops = null;
            sizes.clear();
        });
    }

    /**
     * Parses the trimmed value, or the fallback, and rejects it outside [min, max]. The normalized
     * text is stored back into p.
     */
    private static int value(Properties p, String key, int fallback, int min, int max) {
        int n = Integer.parseInt(p.getProperty(key, Integer.toString(fallback)).trim());

        if (n < min || n > max) {
            throw new IllegalArgumentException(key + " must be between " + min + " and " + max);
        }
        p.setProperty(key, Integer.toString(n));
        return n;
    }

    /**
     * Always returns false, so a caller can return deny(player) directly. A null player simply
     * gets no message.
     */
    public static boolean deny(Player player) {
        if (player != null) {
            player.sendOverlayMessage(Component.literal(
                    "Ned's Lanrazo limit reached: host density, storage capacity, or item data. Ask your server admin."
            ));
        }
        return false;
    }

    public static boolean host(Level level, BlockPos pos) {
        return hosts(level, List.of(pos));
    }

    /**
     * The client side always passes. Duplicate positions count once, and a position already
     * holding a MicroBlockEntity adds nothing. Any unloaded position fails the whole batch.
     */
    public static boolean hosts(Level level, Collection<BlockPos> positions) {
        if (level.isClientSide()) {
            return true;
        }
        Map<ChunkPos, Integer> additions = new HashMap<>();

        for (BlockPos pos : new HashSet<>(positions)) {
            if (!level.hasChunkAt(pos)) {
                return false;
            }
            if (!(level.getBlockEntity(pos) instanceof MicroBlockEntity)) {
                additions.merge(ChunkPos.containing(pos), 1, Integer::sum);
            }
        }
        for (Map.Entry<ChunkPos, Integer> entry : additions.entrySet()) {
            LevelChunk chunk = level.getChunk(entry.getKey().x(), entry.getKey().z());
            // Existing hosts are the chunk's block entities whose state is MICRO_BLOCK. Example:
            // with the default limit of 256, a chunk holding 255 plus two new positions gives 257
            // and fails.
            long count = chunk.getBlockEntitiesPos().stream()
                    .filter(p -> chunk.getBlockState(p).is(LanraZo.MICRO_BLOCK))
                    .count();

            if (count + entry.getValue() > settings.hostsPerChunk()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bytes reserved for one functional cell: 256, plus for each slot 32 and the per-item cap (the
     * book cap for lecterns). Example: 27 slots with itemBytes 2048 give 256 + 27 × 2080 = 56416.
     * Non-functional cells reserve nothing.
     */
    private static long reservation(BlockState state) {
        return MicroMachines.functional(state)
                ? 256L + MicroMachines.slots(state) * (32L + (state.is(Blocks.LECTERN) ? settings.bookBytes() : settings.itemBytes()))
                : 0L;
    }

    /**
     * Starts from every cell holding the base state. For each edited cell it then adds the
     * difference between that cell's reservation and the base's.
     */
    public static long reserved(MicroDesign design) {
        long n = reservation(design.base()) * MicroDesign.VOLUME;

        for (MicroDesign.Cell cell : design.edits()) {
            n += reservation(cell.state()) - reservation(design.base());
        }
        return n;
    }

    /**
     * Counts stations the same way as reserved, one per functional cell.
     */
    public static int stations(MicroDesign design) {
        int n = MicroMachines.functional(design.base()) ? MicroDesign.VOLUME : 0;

        for (MicroDesign.Cell cell : design.edits()) {
            n += (MicroMachines.functional(cell.state()) ? 1 : 0)
                    - (MicroMachines.functional(design.base()) ? 1 : 0);
        }
        return n;
    }

    /**
     * Each limit passes either outright or, when a previous design exists, if the new value does
     * not exceed the old one. Over-limit data may therefore stay or shrink but not grow. A null
     * before must fit both limits.
     */
    public static boolean capacity(MicroDesign before, MicroDesign after) {
        long a = reserved(after);
        int count = stations(after);

        return (a <= settings.inventoryBytesPerHost() || before != null && a <= reserved(before))
                && (count <= settings.stationsPerHost() || before != null && count <= stations(before));
    }

    /**
     * A uniform, non-functional design that MicroMaterials.canRestore accepts skips the host and
     * capacity checks.
     */
    public static boolean edit(Level level, BlockPos pos, MicroDesign after) {
        if (level.isClientSide()) {
            return true;
        }
        MicroDesign before = level.getBlockEntity(pos) instanceof MicroBlockEntity be ? be.design() : null;

        if (after.uniform() && !MicroMachines.functional(after.base())
                && MicroMaterials.canRestore(after.base(), level, pos)
        ) {
            return true;
        }
        return host(level, pos) && capacity(before, after);
    }

    /**
     * Without a MicroBlockEntity at the position, the change is judged against an all-air design
     * with only this cell set.
     */
    public static boolean cell(Level level, MicroMachines.Cell cell, BlockState state) {
        MicroDesign before = level.getBlockEntity(cell.pos()) instanceof MicroBlockEntity be
                ? be.design()
                : MicroDesign.full(Blocks.AIR.defaultBlockState());

        return edit(level, cell.pos(), before.with(cell.index(), state));
    }

    /**
     * Synchronized, so access to the shared cache and ops is serialized. Empty stacks, and any
     * call made while ops is null, pass.
     */
    public static synchronized boolean item(ItemStack stack, boolean lectern) {
        if (stack.isEmpty()) {
            return true;
        }
        if (ops == null) {
            return true;
        }
        int limit = lectern ? settings.bookBytes() : settings.itemBytes();
        // The key ignores count because encoding uses a single-item copy. Cached sizes are exact
        // totals, so one entry serves both the item and the book limit.
        Key key = new Key(stack.getItem(), stack.getComponentsPatch());
        Integer cached = sizes.get(key);

        if (cached != null) {
            return cached <= limit;
        }
        try {
            Tag encoded = ItemStack.CODEC.encodeStart(ops, stack.copyWithCount(1)).getOrThrow();
            // Counts written bytes and throws an IOException once a write takes the total past
            // limit, so an oversized item is never fully written or cached. Example: with
            // itemBytes 2048, the 2049th byte aborts.
            var counter = new OutputStream() {
                int count;

                @Override
                public void write(int b) throws IOException {
                    if (++count > limit) {
                        throw new IOException("Item data limit");
                    }
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    count += len;
                    if (count > limit) {
                        throw new IOException("Item data limit");
                    }
                }
            };

            NbtIo.writeAnyTag(encoded, new DataOutputStream(counter));
            sizes.put(key, counter.count);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A block item's container may hold no more entries than its block's machine slots; non-block
     * items skip that check. Every non-empty stack inside must also pass canStore.
     */
    public static boolean contents(ItemStack stack) {
        ItemContainerContents contents = stack.getOrDefault(
                DataComponents.CONTAINER,
                ItemContainerContents.EMPTY
        );

        return (!(stack.getItem() instanceof BlockItem block)
                || contents.size() <= MicroMachines.slots(block.getBlock().defaultBlockState()))
                && contents.nonEmptyItemCopyStream().allMatch(MicroItems::canStore);
    }
}
