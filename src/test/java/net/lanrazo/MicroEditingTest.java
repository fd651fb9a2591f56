/*
 * Exercises micro-scale editing end to end inside a StandIn world: splitting a held block into
 * bits, placing and mining single cells of a host block, the host block's shape, light, pistons,
 * pick-block and drops, saving and client sync, config limits, creative tabs, clearing per-world
 * state on server stop, and upgrading old saves. The helpers build a shrunken player looking at
 * the top of a stone block, then drive the server the way a client would: useItemOn with the
 * traced hit, or a mining_input payload followed by a server tick. Results are read back from the
 * host block entity, from the packets recorded on each player's connection, and from inventory
 * plus dropped item entities. Most tests build their own StandIn; the two that change static
 * config or drop chance put the old values back in a finally block.
 */
package net.lanrazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.IntTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ServerboundPickItemFromBlockPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SculkSensorPhase;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class MicroEditingTest {
    /**
     * Default stone is the material of most bits and the block the player stands on, so assertions
     * compare cells against this exact state.
     */
    private static final BlockState STONE = Blocks.STONE.defaultBlockState();
    /**
     * The block above the origin, where a cell placed on the stone's top face creates its host.
     */
    private static final BlockPos UP = new BlockPos(0, 1, 0);

    /** A tiny player facing south on stone at the origin, holding an item and looking at (.53, 1, .53). */
    private static StandIn tiny(ItemStack held) {
        // The point looked at lies on the stone's top face at y 1, so in the block above x .53 *
        // 16 = 8.48 and z 8.48 fall in cell (8, 0, 8), which later tests assert.
        var game = new StandIn();
        game.level.setBlockAndUpdate(BlockPos.ZERO, STONE);
        game.player.setPos(.53, 1, .2);
        // Micro editing expects the shrinking effect; the normal-size checks in the veto test show
        // the same actions failing without it.
        game.player.addEffect(new MobEffectInstance(LanraZo.SHRINKING, 9600, 0));
        game.player.setItemInHand(InteractionHand.MAIN_HAND, held);
        game.lookAt(new Vec3(.53, 1, .53));
        return game;
    }

    private static InteractionResult use(StandIn game) {
        // Uses the hit that MicroEditing.trace computes from the player's current look, so each
        // lookAt call picks the cell and face.
        return game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, MicroEditing.trace(game.player));
    }

    /** Holds attack: the client's mining_input each tick, then the server tick. */
    private static void mine(StandIn game, int ticks) {
        // The input is received before each tick, so a held attack adds progress both for the
        // input and in the tick itself.
        for (int i = 0; i < ticks; i++) {
            ServerPlayNetworking.receive(game.player, new MicroMining.Input(true));
            game.tick(1);
        }
    }

    private static List<Integer> stages(ServerPlayer player) {
        var stages = new ArrayList<Integer>();
        // Stages are kept in send order, so a test can check the first one, the last one and the
        // whole sequence other players get.
        for (var packet : player.connection.sent)
            if (packet instanceof ClientboundCustomPayloadPacket(MicroBreakingProgress p)) stages.add(p.stage());
        return stages;
    }

    /** Every stack the player holds or dropped. */
    private static List<ItemStack> received(StandIn game) {
        var all = new ArrayList<ItemStack>();
        // Empty slots are listed as well and removed below, so the result holds only real stacks.
        for (int i = 0; i < game.player.getInventory().getContainerSize(); i++) all.add(game.player.getInventory().getItem(i));
        for (var e : game.level.getEntitiesOfClass(ItemEntity.class, null)) all.add(e.getItem());
        // Without this the inventory's empty slots would inflate every size and count check.
        all.removeIf(ItemStack::isEmpty);
        return all;
    }

    /**
     * The cast throws when another block entity sits at the position, and a missing one gives
     * null, so the caller's assertion fails right away.
     */
    private static MicroBlockEntity host(StandIn game, BlockPos pos) { return (MicroBlockEntity) game.level.getBlockEntity(pos); }

    /**
     * A null face leaves PICKUP_FACE unset, while a given face turns the design when it is placed,
     * as the pickup-face test shows.
     */
    private static ItemStack hostItem(MicroDesign design, Direction face) {
        var stack = new ItemStack(LanraZo.MICRO_ITEM);
        stack.set(LanraZo.DESIGN, design);
        if (face != null) stack.set(LanraZo.PICKUP_FACE, face);
        return stack;
    }

    @Test
    void splitTurnsOffhandBlockIntoBits() {
        // Neither tiny nor a look direction is used: the split acts on the offhand block through a
        // hit built by hand, with the player at normal size.
        var game = new StandIn();
        game.level.setBlockAndUpdate(BlockPos.ZERO, STONE);
        game.player.setPos(.5, 1, .5);
        game.player.setShiftKeyDown(true);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        game.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Blocks.STONE, 2));
        var hit = new BlockHitResult(new Vec3(.5, 1, .5), Direction.UP, BlockPos.ZERO, false);
        assertEquals(InteractionResult.SUCCESS, game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, hit));
        // Two stones in the offhand and one split consumes only one of them.
        assertEquals(1, game.player.getOffhandItem().getCount());
        // 4096 bits in stacks of 64; what the inventory cannot hold is dropped
        var bits = received(game).stream().filter(s -> s.is(LanraZo.BIT)).toList();
        // One block gives 16 * 16 * 16 = 4096 bits, so 64 full stacks of 64 are counted across the
        // inventory and the ground.
        assertEquals(64, bits.size());
        for (var s : bits) { assertEquals(64, s.getCount()); assertEquals(STONE, s.get(LanraZo.MATERIAL)); }
        // An immediate second split fails with the offhand untouched; after ten ticks the same hit
        // succeeds and uses up the last stone.
        assertEquals(InteractionResult.FAIL, game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, hit));
        game.tick(10);
        assertEquals(InteractionResult.SUCCESS, game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, hit));
        assertTrue(game.player.getOffhandItem().isEmpty());
    }

    @Test
    void placeFillsCellBeyondClickedFace() {
        var game = tiny(LanraZo.bit(STONE).copyWithCount(3));
        assertEquals(InteractionResult.SUCCESS, use(game));
        assertTrue(game.level.getBlockState(UP).is(LanraZo.MICRO_BLOCK));
        // Placing fills the cell just past the clicked top face, and one of the three bits is
        // used.
        assertEquals(STONE, host(game, UP).cell(MicroDesign.index(8, 0, 8)));
        assertEquals(1, host(game, UP).design().occupied());
        assertEquals(2, game.player.getMainHandItem().getCount());
    }

    @Test
    void mineCellWhileAttackIsHeld() {
        var game = tiny(new ItemStack(Items.IRON_PICKAXE));
        // Near stands 40 blocks away and far 100, to check which players get the break-progress
        // packets.
        var near = new ServerPlayer(game.server, game.level, "Near");
        var far = new ServerPlayer(game.server, game.level, "Far");
        near.setPos(40, 1, 0);
        far.setPos(100, 1, 0);
        game.server.getPlayerList().placeNewPlayer(near);
        game.server.getPlayerList().placeNewPlayer(far);
        int cell = MicroDesign.index(8, 15, 8);
        // Mines one tick at a time, up to 40, and stops once the origin stone has become a host,
        // which happens when its top cell under the look point breaks.
        for (int i = 0; i < 40 && !game.level.getBlockState(BlockPos.ZERO).is(LanraZo.MICRO_BLOCK); i++) mine(game, 1);
        assertTrue(host(game, BlockPos.ZERO).cell(cell).isAir());
        assertEquals(4095, host(game, BlockPos.ZERO).design().occupied());
        var stages = stages(game.player);
        // Progress starts at stage 1, reaches 9 and ends with -1, and near gets the same sequence
        // while far gets nothing.
        assertEquals(1, stages.getFirst());
        assertTrue(stages.contains(9));
        assertEquals(-1, stages.getLast());
        assertEquals(stages, stages(near));
        assertTrue(stages(far).isEmpty());
        // stone gives its block drops, marked micro; the tool wears
        var drop = received(game).stream().filter(s -> s.is(Blocks.COBBLESTONE.asItem())).findFirst().orElseThrow();
        assertTrue(MicroItems.isMicro(drop));
        assertEquals(1, game.player.getMainHandItem().get(DataComponents.DAMAGE));
    }

    @Test
    void vetoesWhileMicroMiningAndAtNormalSize() {
        var game = tiny(ItemStack.EMPTY);
        // While shrunk, attacking stone starts micro mining and a whole-block destroy is refused,
        // so the stone stays put.
        assertEquals(InteractionResult.SUCCESS, game.player.gameMode.attackBlock(BlockPos.ZERO, Direction.UP));
        assertFalse(game.player.gameMode.destroyBlock(BlockPos.ZERO));
        assertEquals(STONE, game.level.getBlockState(BlockPos.ZERO));
        // Short grass and the mob-bottle block are still broken whole even while the player is
        // shrunk.
        for (var state : List.of(Blocks.SHORT_GRASS.defaultBlockState(), MobBottles.BLOCK.defaultBlockState())) {
            game.level.setBlockAndUpdate(new BlockPos(3, 1, 0), state);
            assertTrue(game.player.gameMode.destroyBlock(new BlockPos(3, 1, 0)), state.toString());
        }
        // At normal size the bit cannot be used and attacking does nothing micro, while destroying
        // the whole block works again.
        var normal = new StandIn();
        normal.level.setBlockAndUpdate(BlockPos.ZERO, STONE);
        normal.player.setPos(.5, 1, .5);
        normal.lookAt(new Vec3(.5, 1, .5));
        normal.player.setItemInHand(InteractionHand.MAIN_HAND, LanraZo.bit(STONE));
        assertEquals(InteractionResult.FAIL, normal.player.gameMode.useItem(InteractionHand.MAIN_HAND));
        assertEquals(InteractionResult.FAIL, use(normal));
        assertEquals(InteractionResult.FAIL, normal.player.gameMode.attackBlock(BlockPos.ZERO, Direction.UP));
        assertTrue(normal.player.gameMode.destroyBlock(BlockPos.ZERO));
    }

    @Test
    void hostBlockFollowsItsDesign() {
        var game = new StandIn();
        game.level.setBlockAndUpdate(BlockPos.ZERO, STONE);
        game.player.setPos(.5, 1, 2.5);
        game.lookAt(new Vec3(.5, 1, .5));
        var design = MicroDesign.full(Blocks.AIR.defaultBlockState());
        // Fills cells 0 to 2047, which the shape assertions below treat as the lower half of the
        // block.
        for (int i = 0; i < 8 * 256; i++) design = design.with(i, STONE);
        // A lit lamp at y 8 tops the solid part at 9/16 = .5625, and grass at y 9 reaches 10/16 =
        // .625 in the outline only, as grass has no collision.
        design = design.with(MicroDesign.index(0, 8, 0), Blocks.REDSTONE_LAMP.defaultBlockState().setValue(BlockStateProperties.LIT, true))
                .with(MicroDesign.index(1, 9, 1), Blocks.SHORT_GRASS.defaultBlockState());
        game.player.setItemInHand(InteractionHand.MAIN_HAND, hostItem(design, null));
        assertEquals(InteractionResult.SUCCESS, game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(.5, 1, .5), Direction.UP, BlockPos.ZERO, false)));
        var state = game.level.getBlockState(UP);
        assertEquals(.625, state.getShape(game.level, UP).max(Direction.Axis.Y), 1e-9);
        assertEquals(.5625, state.getCollisionShape(game.level, UP).max(Direction.Axis.Y), 1e-9);
        // Light and signal come from the lit lamp cell: emission 15 and a signal source.
        assertEquals(15, state.getLightEmission());
        assertTrue(state.isSignalSource());
        // a powered piston pushes a plain block, but not a row that ends in the host
        for (int z : new int[] {0, 4}) {
            // The row at z 0 pushes east into the host above the origin, and the row at z 4 has
            // only open space beyond its stone.
            game.level.setBlockAndUpdate(new BlockPos(-2, 1, z), Blocks.PISTON.defaultBlockState().setValue(PistonBaseBlock.FACING, Direction.EAST));
            game.level.setBlockAndUpdate(new BlockPos(-1, 1, z), STONE);
            // The redstone block goes in last so the piston is powered only once the row in front
            // of it exists.
            game.level.setBlockAndUpdate(new BlockPos(-3, 1, z), Blocks.REDSTONE_BLOCK.defaultBlockState());
        }
        // At z 0 the stone stays and the host is unchanged, while at z 4 the stone moves to x 0.
        assertEquals(STONE, game.level.getBlockState(new BlockPos(-1, 1, 0)));
        assertEquals(state, game.level.getBlockState(UP));
        assertEquals(STONE, game.level.getBlockState(new BlockPos(0, 1, 4)));
        // pick-block gives the host item with its design
        game.player.getAbilities().instabuild = true;
        // Pick-block needs instabuild here and puts the host item carrying the full design into
        // the main hand.
        game.player.connection.handlePickItemFromBlock(new ServerboundPickItemFromBlockPacket(UP, true));
        assertEquals(design, game.player.getMainHandItem().get(LanraZo.DESIGN));
        // breaking drops the host item with design, stations and the face the player struck
        game.player.getAbilities().instabuild = false;
        // Looking at z 1, the south face of the host, is what the drop records as its pickup face.
        game.lookAt(new Vec3(.5, 1.25, 1));
        assertTrue(game.player.gameMode.destroyBlock(UP));
        var drop = received(game).stream().filter(s -> s.is(LanraZo.MICRO_ITEM) && s.has(LanraZo.PICKUP_FACE)).findFirst().orElseThrow();
        assertEquals(design, drop.get(LanraZo.DESIGN));
        assertEquals(Direction.SOUTH, drop.get(LanraZo.PICKUP_FACE));
        // The drop carries one station entry alongside the design.
        assertEquals(1, drop.get(LanraZo.STATIONS).size());
    }

    @Test
    void placedHostItemTurnsByItsPickupFace() {
        var game = new StandIn();
        game.level.setBlockAndUpdate(BlockPos.ZERO, STONE);
        game.player.setPos(.5, 1, 2.5);
        // Yaw 180 faces north, toward the stone, from the player's spot south of it.
        game.player.setYRot(180);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, hostItem(MicroDesign.full(Blocks.AIR.defaultBlockState()).with(MicroDesign.index(15, 0, 0), STONE), Direction.EAST));
        assertEquals(InteractionResult.SUCCESS, game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(.5, 1, .5), Direction.UP, BlockPos.ZERO, false)));
        // east turned toward the player, who faces north: a quarter turn clockwise
        assertEquals(STONE, host(game, UP).cell(MicroDesign.index(15, 0, 15)));
        assertTrue(game.player.getMainHandItem().isEmpty());
    }

    @Test
    void hostSavesLoadsAndSyncs() {
        // A marked furnace placed as a cell gives the host a station to save and load.
        var game = tiny(MicroItems.mark(new ItemStack(Blocks.FURNACE)));
        assertEquals(InteractionResult.SUCCESS, use(game));
        var be = host(game, UP);
        var tag = be.saveWithoutMetadata(game.level.registryAccess());
        assertEquals(new IntTag(2), tag.get("TerrainVersion"));
        // A fresh entity loaded from the saved tag must match both design and stations, so nothing
        // needed is left out of the save.
        var loaded = new MicroBlockEntity(UP, be.getBlockState());
        loaded.setLevel(game.level);
        loaded.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, game.level.registryAccess(), tag));
        assertEquals(be.design(), loaded.design());
        assertEquals(be.saveStations(), loaded.saveStations());
        game.tick(1);
        // Keeps only the last block-entity data packet for the host, so the check reads the newest
        // sync.
        var update = game.player.connection.sent.stream().filter(p -> p instanceof ClientboundBlockEntityDataPacket d && d.pos().equals(UP))
                .map(p -> ((ClientboundBlockEntityDataPacket) p).tag()).reduce((a, b) -> b).orElseThrow();
        var synced = new MicroBlockEntity(UP, be.getBlockState());
        synced.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, game.level.registryAccess(), update));
        assertEquals(be.design(), synced.design());
        // The sync tag holds just these three keys, so stations are saved but not sent to clients.
        assertEquals(Set.of("Design", "TerrainVersion", "OpenContainers"), update.keySet());
    }

    @Test
    void limitsAndBalanceConfigTakeEffect() throws Exception {
        var dir = FabricLoader.getInstance().getConfigDir();
        var limits = dir.resolve("lanrazo-limits.properties");
        var balance = dir.resolve("lanrazo-balance.properties");
        // The files and static settings are saved first and restored in finally, so later tests
        // see the same config.
        String oldLimits = Files.readString(limits), oldBalance = Files.readString(balance);
        var oldSettings = MicroLimits.settings;
        double oldChance = MicroOreLoot.dropChancePercent;
        try {
            Files.writeString(limits, "maxHostsPerChunk=1\n");
            // Writing a single key and reloading fills in the other defaults, which is why
            // maxStationsPerHost=128 appears in the file.
            MicroLimits.init();
            assertTrue(Files.readString(limits).contains("maxStationsPerHost=128"));
            var game = tiny(LanraZo.bit(STONE).copyWithCount(2));
            // A host at (5, 0, 5) shares chunk (0, 0) with the block above the origin, so with one
            // host per chunk the next placement is refused.
            game.level.setBlockAndUpdate(new BlockPos(5, 0, 5), LanraZo.MICRO_BLOCK.defaultBlockState());
            assertEquals(InteractionResult.FAIL, use(game));
            assertEquals(Component.literal("Ned's Lanrazo limit reached: host density, storage capacity, or item data. Ask your server admin."), game.player.messages.getLast());
            Files.writeString(balance, "oreDropChancePercent=100\n");
            MicroOreLoot.init();
            assertEquals(100, MicroOreLoot.dropChancePercent);
            Files.writeString(limits, "maxHostsPerChunk=0\n");
            // A value of 0 is out of range; init wraps the error in an IllegalStateException whose
            // cause holds the range message.
            var error = assertThrows(IllegalStateException.class, MicroLimits::init);
            assertEquals("maxHostsPerChunk must be between 1 and 65536", error.getCause().getMessage());
            Files.writeString(balance, "oreDropChancePercent=NaN\n");
            // NaN cannot pass as a percentage, so loading the balance file fails.
            assertThrows(IllegalStateException.class, MicroOreLoot::init);
        } finally {
            Files.writeString(limits, oldLimits);
            Files.writeString(balance, oldBalance);
            MicroLimits.settings = oldSettings;
            MicroOreLoot.dropChancePercent = oldChance;
        }
    }

    @Test
    void creativeTabsHoldTheirEntries() {
        var game = new StandIn();
        var parameters = new CreativeModeTab.ItemDisplayParameters(FeatureFlagSet.of(), true, game.server.registryAccess());
        var tools = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.TOOLS_AND_UTILITIES.identifier());
        tools.buildContents(parameters);
        // The mapping reads potion contents from every item in the tab, so the list must equal
        // exactly these five potions in this order.
        var potions = tools.getDisplayItems().stream().map(s -> s.getItem() + " " + s.get(DataComponents.POTION_CONTENTS).potion().orElseThrow().unwrapKey().orElseThrow().identifier()).toList();
        assertEquals(List.of("minecraft:potion lanrazo:growth", "minecraft:potion lanrazo:shrinking", "minecraft:potion lanrazo:long_shrinking",
                "minecraft:splash_potion lanrazo:shrinking", "minecraft:splash_potion lanrazo:long_shrinking"), potions);
        MicroCreativeTab.TAB.buildContents(parameters);
        var items = MicroCreativeTab.TAB.getDisplayItems();
        // Every entry in the micro tab is marked micro, from bits and machines to arrows, rockets
        // and books.
        assertTrue(items.stream().allMatch(MicroItems::isMicro));
        assertTrue(items.stream().anyMatch(s -> s.is(LanraZo.BIT) && STONE.equals(s.get(LanraZo.MATERIAL))));
        assertTrue(items.stream().anyMatch(s -> s.is(Blocks.FURNACE.asItem())));
        assertTrue(items.stream().anyMatch(s -> s.is(Items.TIPPED_ARROW) && s.has(DataComponents.POTION_CONTENTS)));
        assertEquals(3, items.stream().filter(s -> s.is(Items.FIREWORK_ROCKET)).count());
        // a book for each level of each enchantment: sharpness and efficiency 1 to 5, unbreaking 1 to 3, mending 1
        assertEquals(14, items.stream().filter(s -> s.is(Items.ENCHANTED_BOOK)).count());
    }

    @Test
    void serverStopClearsPerWorldState() {
        // A wheat cell in a host five blocks up makes MicroPlants track something, so its tick
        // count is above zero before the stop.
        var game = new StandIn().smallOnStoneFloor();
        var design = MicroDesign.full(Blocks.AIR.defaultBlockState()).with(0, Blocks.WHEAT.defaultBlockState()).shaped(0, true);
        game.level.setBlockAndUpdate(new BlockPos(0, 5, 0), LanraZo.MICRO_BLOCK.defaultBlockState());
        host(game, new BlockPos(0, 5, 0)).setDesign(design);
        game.tick(1);
        assertTrue(MicroPlants.tick(game.level) > 0);
        // A sensor hearing a cell placed two cells off, and a poured source, once before the stop and once after it.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                // The stop happens between the two rounds: the first pair is set up before it and
                // the second after it, and MicroPlants tracks nothing afterwards.
                game.server.stopServer();
                assertEquals(0, MicroPlants.tick(game.level));
            }
            for (var put : List.of(Blocks.SCULK_SENSOR, Blocks.STONE, Items.WATER_BUCKET)) {
                // Round 0 puts the sensor at (4, 15, 4), stone at (4, 15, 6) and water at z 14;
                // round 1 puts the sensor at (12, 15, 12), stone at (12, 15, 14) and water at z 2.
                int x = 4 + 8 * i, z = put == Blocks.STONE ? x + 2 : put == Blocks.SCULK_SENSOR ? x : 14 - 12 * i;
                // Each use hits the up face of a top-layer cell of the origin stone, so the result
                // lands at y 0 of the host above.
                game.useOnCell(new MicroMachines.Cell(BlockPos.ZERO, MicroDesign.index(x, 15, z)), Direction.UP, MicroItems.mark(new ItemStack(put)), Direction.SOUTH);
            }
        }
        game.tick(5);
        for (int i = 0; i < 2; i++) {
            // Only the second round reacts: its sensor goes active and its water reaches z 1, one
            // cell north of z 2, while the first sensor stays inactive and z 13 stays dry.
            var sensor = host(game, BlockPos.ZERO.above()).cell(MicroDesign.index(4 + 8 * i, 0, 4 + 8 * i));
            assertEquals(i == 0 ? SculkSensorPhase.INACTIVE : SculkSensorPhase.ACTIVE, sensor.getValue(BlockStateProperties.SCULK_SENSOR_PHASE));
            assertEquals(i == 1, host(game, BlockPos.ZERO.above()).cell(MicroDesign.index(4 + 8 * i, 0, 13 - 12 * i)).is(MicroFluids.WATER));
        }
    }
    @Test
    void splitNeedsSneakingSuitableToolAndAllowedBlock() {
        var game = new StandIn();
        // No block is set at the origin: the hit only has to name a face, since the split takes
        // its block from the offhand.
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        var hit = new BlockHitResult(new Vec3(.5, 1, .5), Direction.UP, BlockPos.ZERO, false);
        // ores never split, block entities and logs (axe) are refused, and so is a player not sneaking
        for (var block : List.of(Blocks.COAL_ORE, Blocks.CHEST, Blocks.OAK_LOG, Blocks.STONE)) {
            // Only stone is tried while not sneaking; the ore, chest and log are all refused while
            // sneaking, and each keeps its one item.
            game.player.setShiftKeyDown(block != Blocks.STONE);
            game.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(block));
            game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, hit);
            assertEquals(1, game.player.getOffhandItem().getCount(), block.toString());
        }
        // a bottom slab gives the bits of its half
        game.player.setShiftKeyDown(true);
        game.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Blocks.STONE_SLAB));
        assertEquals(InteractionResult.SUCCESS, game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, hit));
        // A bottom slab fills half the block, 4096 / 2 = 2048 bits.
        assertEquals(2048, received(game).stream().filter(s -> s.is(LanraZo.BIT)).mapToInt(ItemStack::getCount).sum());
        // logs split with the axe, dirt with the shovel, wool with the shears, stone stairs with the pickaxe
        for (var c : List.of(List.of(Items.IRON_AXE, Blocks.OAK_LOG), List.of(Items.IRON_SHOVEL, Blocks.DIRT), List.of(Items.SHEARS, Blocks.WHITE_WOOL), List.of(Items.IRON_PICKAXE, Blocks.STONE_STAIRS))) {
            // Ten ticks between splits let the edit cooldown pass, as in the split test.
            game.tick(10);
            game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack((Item) c.get(0)));
            game.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack((Block) c.get(1)));
            assertEquals(InteractionResult.SUCCESS, game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, hit), c.toString());
        }
    }

    @Test
    void placementShapesMergesConvertsAndRefuses() {
        // Marked slabs are placed as shaped cells holding the slab state rather than as plain
        // bits.
        var game = tiny(MicroItems.mark(new ItemStack(Blocks.STONE_SLAB, 2)));
        int cell = MicroDesign.index(8, 0, 8);
        assertEquals(InteractionResult.SUCCESS, use(game));
        assertEquals(Blocks.STONE_SLAB.defaultBlockState(), host(game, UP).cell(cell));
        assertTrue(host(game, UP).design().isShaped(cell));
        // the second slab, on the first one's open top, makes it double in place
        game.player.setPos(.53, 1, .45);
        // The look point at y 1 + 1/32 hits the first slab's top, halfway up its cell, so the slab
        // turns double in place and the occupied count stays 1.
        game.lookAt(new Vec3(.53, 1.03125, .53));
        assertEquals(InteractionResult.SUCCESS, use(game));
        assertEquals(Blocks.STONE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.DOUBLE), host(game, UP).cell(cell));
        assertEquals(1, host(game, UP).design().occupied());
        // stairs face the player's direction
        game.player.setItemInHand(InteractionHand.MAIN_HAND, MicroItems.mark(new ItemStack(Blocks.STONE_STAIRS)));
        // At z .3 the cell is .3 * 16 = 4.8, so z 4, and the player looks north, which sets the
        // stairs' facing.
        game.lookAt(new Vec3(.53, 1, .3));
        assertEquals(InteractionResult.SUCCESS, use(game));
        assertEquals(Direction.NORTH, host(game, UP).cell(MicroDesign.index(8, 0, 4)).getValue(StairBlock.FACING));
        // a cell where the player stands is refused and the bit kept
        game.player.setItemInHand(InteractionHand.MAIN_HAND, LanraZo.bit(STONE));
        // z .45 gives cell 7, the cell of the block the player stands in, so the bit is refused
        // and kept.
        game.lookAt(new Vec3(.53, 1, .45));
        assertEquals(InteractionResult.FAIL, use(game));
        assertEquals(1, game.player.getMainHandItem().getCount());
        // a cell in a plain block turns it into a host holding the block's own cells
        game.level.setBlockAndUpdate(new BlockPos(0, 0, 1), Blocks.STONE_SLAB.defaultBlockState());
        game.player.setPos(.53, .5, 1.2);
        game.lookAt(new Vec3(.53, .5, 1.53));
        // Looking at the slab's top at y .5 puts the cell at (8, 8, 8) in the slab's own block,
        // which turns into a host with 2048 slab cells plus this one, 2049.
        assertEquals(InteractionResult.SUCCESS, use(game));
        assertEquals(STONE, host(game, new BlockPos(0, 0, 1)).cell(MicroDesign.index(8, 8, 8)));
        assertEquals(2049, host(game, new BlockPos(0, 0, 1)).design().occupied());
        // a torch on a cell's side face hangs as the wall torch facing away from that face
        var lit = tiny(LanraZo.bit(STONE));
        use(lit);
        lit.player.setItemInHand(InteractionHand.MAIN_HAND, MicroItems.mark(new ItemStack(Items.TORCH)));
        // z .5 is the north face of cell z 8, so the torch goes in cell (8, 0, 7) as a wall torch
        // facing north.
        lit.lookAt(new Vec3(.53, 1.03, .5));
        assertEquals(InteractionResult.SUCCESS, use(lit));
        assertEquals(Blocks.WALL_TORCH.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH), host(lit, UP).cell(MicroDesign.index(8, 0, 7)));
    }

    @Test
    void miningDropsWearHintsAndPartners() {
        // The drop chance is static and is restored in finally.
        double chance = MicroOreLoot.dropChancePercent;
        try {
            // ore loot on a roll, a plain cell's bit, a machine's item, a shaped cell's block item
            for (var c : List.of(List.of(Blocks.COAL_ORE, 100.0, Items.COAL), List.of(Blocks.COAL_ORE, 0.0, Items.AIR), List.of(Blocks.COBBLESTONE, 1.0, LanraZo.BIT),
                    List.of(Blocks.FURNACE, 1.0, Blocks.FURNACE.asItem()), List.of(Blocks.STONE_SLAB, 1.0, Blocks.STONE_SLAB.asItem()), List.of(Blocks.STONE_STAIRS, 1.0, Blocks.STONE_STAIRS.asItem()))) {
                var game = tiny(new ItemStack(Items.IRON_PICKAXE));
                var block = (Block) c.get(0);
                MicroOreLoot.dropChancePercent = (Double) c.get(1);
                // Furnace, slab and stairs are placed as cells from marked items; the other blocks
                // replace the origin stone.
                if (block == Blocks.FURNACE || block == Blocks.STONE_SLAB || block == Blocks.STONE_STAIRS) {
                    game.player.setItemInHand(InteractionHand.MAIN_HAND, MicroItems.mark(new ItemStack(block)));
                    use(game);
                    game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
                } else game.level.setBlockAndUpdate(BlockPos.ZERO, block.defaultBlockState());
                var before = received(game).size();
                mine(game, 40);
                var got = received(game).stream().filter(s -> !s.is(Items.IRON_PICKAXE)).toList();
                // The pickaxe is left out of the count, so before - 1 means mining added nothing
                // at 0% chance.
                if (c.get(2) == Items.AIR) assertEquals(before - 1, got.size(), block.toString());
                else assertTrue(got.stream().anyMatch(s -> s.is((Item) c.get(2)) && MicroItems.isMicro(s)), block + " " + got);
            }
        } finally {
            MicroOreLoot.dropChancePercent = chance;
        }
        // the wrong tool gives the hint and no crack
        var game = tiny(ItemStack.EMPTY);
        mine(game, 2);
        // Mining stone by hand only sends the message naming the needed tool, and no crack stages
        // go out.
        assertEquals(Component.translatable("message.lanrazo.requires_tool", Component.translatable("tool.lanrazo.pickaxe"), Blocks.STONE.getName()), game.player.messages.getLast());
        assertTrue(stages(game.player).isEmpty());
        // off its rules the pickaxe mines at its default speed 1: dirt takes 1 / .5 / 30 a step, the first
        // tick adding progress for the input and again in the server tick (its rule speed on stone: ClientStartTest)
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        game.level.setBlockAndUpdate(BlockPos.ZERO, Blocks.DIRT.defaultBlockState());
        mine(game, 2);
        assertEquals(List.of(0, 1, 2), stages(game.player));
        // the shovel mines dirt at its rule speed 6, .4 a step, so the cell breaks on the third step (then the edit cooldown passes)
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SHOVEL));
        mine(game, 3);
        // One cell broken out of 4096 on the third step.
        assertEquals(4095, host(game, BlockPos.ZERO).design().occupied());
        // Lets the edit cooldown pass before the next cell is mined.
        game.tick(3);
        // mining the upper half of a two-high block makes its lower half a host of its own
        var below = new BlockPos(0, -1, 0);
        game.level.setBlockAndUpdate(below, Blocks.PITCHER_PLANT.defaultBlockState());
        game.level.setBlockAndUpdate(BlockPos.ZERO, Blocks.PITCHER_PLANT.defaultBlockState().setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        mine(game, 2);
        assertEquals(4095, host(game, BlockPos.ZERO).design().occupied());
        // The lower half comes out as a full host, 4096 cells, instead of breaking along with the
        // upper half.
        assertEquals(4096, host(game, below).design().occupied());
    }

    @Test
    void hostItemRefusedOverLimits() {
        var game = new StandIn();
        game.level.setBlockAndUpdate(BlockPos.ZERO, STONE);
        var hit = new BlockHitResult(new Vec3(.5, 1, .5), Direction.UP, BlockPos.ZERO, false);
        // A design that is all furnaces goes over the limits.
        var furnaces = hostItem(MicroDesign.full(Blocks.FURNACE.defaultBlockState()), null);
        var twice = hostItem(MicroDesign.full(Blocks.AIR.defaultBlockState()).with(0, Blocks.FURNACE.defaultBlockState()), null);
        // One furnace cell but two saved station entries also goes over a limit.
        twice.set(LanraZo.STATIONS, List.of(new MicroStation(null, 0, Blocks.FURNACE.defaultBlockState()).save(), new MicroStation(null, 0, Blocks.FURNACE.defaultBlockState()).save()));
        for (var stack : List.of(furnaces, twice)) {
            game.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
            assertEquals(InteractionResult.FAIL, game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, hit));
            // A refused placement leaves the spot empty and the stack whole.
            assertTrue(game.level.getBlockState(UP).isAir());
            assertEquals(1, stack.getCount());
        }
        assertTrue(game.player.messages.getLast().toString().contains("limit reached"));
    }

    @Test
    void hostFromBeforeTerrainVersionsIsUpgradedOnLoad() {
        var game = new StandIn();
        var output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, game.level.registryAccess());
        // The tag has a design but no TerrainVersion, like a host saved before terrain versions
        // existed.
        output.store("Design", MicroDesign.CODEC, MicroDesign.full(Blocks.GRASS_BLOCK.defaultBlockState()).with(0, Blocks.AIR.defaultBlockState()));
        var be = new MicroBlockEntity(UP, LanraZo.MICRO_BLOCK.defaultBlockState());
        be.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, game.level.registryAccess(), output.buildResult()));
        // After the upgrade, grass below the top layer turns to dirt, at (5, 14, 5), while the top
        // layer keeps grass, at (5, 15, 5), and grass is recorded as the design's source.
        assertEquals(Blocks.DIRT.defaultBlockState(), be.cell(MicroDesign.index(5, 14, 5)));
        assertEquals(Blocks.GRASS_BLOCK.defaultBlockState(), be.cell(MicroDesign.index(5, 15, 5)));
        assertEquals(Optional.of(Blocks.GRASS_BLOCK.defaultBlockState()), be.design().source());
    }
}
