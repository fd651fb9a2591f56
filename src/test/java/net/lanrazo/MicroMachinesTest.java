package net.lanrazo;

import static org.junit.jupiter.api.Assertions.*;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.*;
import net.minecraft.sounds.*;
import net.minecraft.world.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.alchemy.*;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.Test;

class MicroMachinesTest {
    /**
     * Host block for most machine cells; small() puts stone under it.
     */
    static final BlockPos HOST = new BlockPos(0, 64, 0);

    /** A small (micro-mining) player standing on stone inside the host block, a quarter block from its cells. */
    static StandIn small() {
        // The stone below gives the player a floor, and the shrinking effect with duration -1 does
        // not run out during a test.
        var game = new StandIn();
        game.level.setBlockAndUpdate(HOST.below(), Blocks.STONE.defaultBlockState());
        game.player.addEffect(new MobEffectInstance(LanraZo.SHRINKING, -1, 0));
        game.player.setPos(0.53, 64, 0.3);
        // The helper asserts the setup really made the player small, so later failures are not
        // from a full-size player.
        assertTrue(Shrinking.isSmall(game.player));
        return game;
    }

    static int cell(int x, int y, int z) {
        return MicroDesign.index(x, y, z);
    }

    /** Installs a machine cell through the mod's own placement steps. */
    static MicroStation machine(StandIn game, BlockPos host, int index, BlockState state) {
        // An existing micro block keeps its design and gains one cell, while an empty host starts
        // as a design full of air.
        MicroDesign design = game.level.getBlockEntity(host) instanceof MicroBlockEntity b ? b.design() : MicroDesign.full(Blocks.AIR.defaultBlockState());
        // Placement must succeed before installed is called, or the block entity below would not
        // exist.
        assertTrue(MicroEditing.apply(game.level, host, design.with(index, state)));
        var be = (MicroBlockEntity) game.level.getBlockEntity(host);
        // installed registers the station for this cell, giving it no placing stack, and the
        // station is then read back by index.
        MicroMachines.installed(be, index, state, ItemStack.EMPTY);
        return be.stations.get(index);
    }

    static MicroStation machine(StandIn game, BlockPos host, int index, Block block) {
        return machine(game, host, index, block.defaultBlockState());
    }

    static ChestType type(MicroStation chest) {
        return chest.state().getValue(ChestBlock.TYPE);
    }

    static InteractionResult use(StandIn game, BlockPos host, int index) {
        Vec3 c = MicroMachines.center(host, index);
        game.lookAt(c);
        // The hit is the cell centre on the UP face of the host, the same point the player is
        // turned to look at.
        return game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(c, Direction.UP, host, false));
    }

    static void put(StandIn game, int slot, ItemStack stack) {
        // Setting the carried stack and left-clicking the slot with PICKUP drops it into the slot
        // if the slot accepts it.
        var menu = game.player.containerMenu;
        menu.setCarried(stack);
        menu.clicked(slot, 0, ContainerInput.PICKUP, game.player);
    }

    static void open(StandIn game, MenuConstructor menu) {
        // The empty title is enough for the tests, which check only menu type and slots.
        game.player.openMenu(new SimpleMenuProvider(menu, Component.literal("")));
    }

    static ItemStack micro(ItemLike item, int count) {
        return MicroItems.mark(new ItemStack(item, count));
    }

    static ItemStack water() {
        // A marked water bottle, used both as a brewing base and as a crafting ingredient.
        return MicroItems.mark(PotionContents.createItemStack(Items.POTION, Potions.WATER));
    }

    static List<SoundEvent> sounds(StandIn game) {
        // Sounds keep the order the packets were sent, which is how the tests check their
        // sequence.
        return game.player.connection.sent.stream().filter(p -> p instanceof ClientboundSoundPacket).map(p -> ((ClientboundSoundPacket) p).sound().value()).toList();
    }

    @Test
    void smallPlayerOpensMachineCellMenusThatTakeMicroItemsOnly() {
        var game = small();
        int table = cell(6, 0, 8), furnace = cell(8, 0, 8);
        machine(game, HOST, table, Blocks.CRAFTING_TABLE);
        machine(game, HOST, furnace, Blocks.FURNACE);
        assertEquals(InteractionResult.SUCCESS, use(game, HOST, table));
        assertInstanceOf(CraftingMenu.class, game.player.containerMenu);
        use(game, HOST, furnace);
        var menu = game.player.containerMenu;
        assertInstanceOf(FurnaceMenu.class, menu);
        // A plain cobblestone stack may not go into the micro furnace's input slot.
        assertFalse(menu.getSlot(0).mayPlace(new ItemStack(Blocks.COBBLESTONE)));
        put(game, 0, micro(Blocks.COBBLESTONE, 2));
        // The two micro cobblestone land in the station's slot 0, so the menu writes through to
        // the station.
        assertEquals(2, ((MicroBlockEntity) game.level.getBlockEntity(HOST)).stations.get(furnace).getItem(0).getCount());
    }

    @Test
    void everyStationOpensItsOwnMenuAndTheEnderChestShowsThePlayersMicroEnderItems() {
        var game = small();
        var kinds = List.of(Blocks.BLAST_FURNACE, Blocks.SMOKER, Blocks.BREWING_STAND, Blocks.HOPPER, Blocks.DISPENSER, Blocks.CRAFTER, Blocks.STONECUTTER, Blocks.BARREL, Blocks.LOOM);
        // menus lines up with kinds by index, so each machine must stay paired with its menu
        // class.
        var menus = List.of(BlastFurnaceMenu.class, SmokerMenu.class, BrewingStandMenu.class, HopperMenu.class, DispenserMenu.class, MicroCrafterMenu.class, StonecutterMenu.class, ChestMenu.class, LoomMenu.class);
        int i = cell(8, 0, 8);
        for (int k = 0; k < kinds.size(); k++) {
            // Every kind is installed into the same cell, replacing the one before.
            machine(game, HOST, i, kinds.get(k).defaultBlockState());
            assertEquals(InteractionResult.SUCCESS, use(game, HOST, i), kinds.get(k).toString());
            assertInstanceOf(menus.get(k), game.player.containerMenu);
        }
        // An anvil the player places as a cell on the floor opens the anvil menu.
        assertEquals(InteractionResult.SUCCESS, game.useOnCell(new MicroMachines.Cell(HOST.below(), cell(8, 15, 5)), Direction.UP, micro(Blocks.ANVIL, 1), Direction.SOUTH));
        assertEquals(InteractionResult.SUCCESS, use(game, HOST, cell(8, 0, 5)));
        assertInstanceOf(AnvilMenu.class, game.player.containerMenu);
        // Puts the player back at the small() spot before the next uses.
        game.player.setPos(0.53, 64, 0.3);
        // Sneaking, or a player who is not micro mining, gets no menu.
        game.player.closeContainer();
        game.player.setShiftKeyDown(true);
        assertNotEquals(InteractionResult.SUCCESS, use(game, HOST, i));
        // With no menu opened the player's own inventory menu stays current.
        assertSame(game.player.inventoryMenu, game.player.containerMenu);
        game.player.setShiftKeyDown(false);

        int ender = cell(8, 1, 9);
        machine(game, HOST, ender, Blocks.ENDER_CHEST);
        // The player's micro ender items live in an attachment on the player, not in the cell.
        game.player.setAttached(MicroItems.ENDER, ItemContainerContents.fromItems(List.of(micro(Items.COAL, 5))));
        use(game, HOST, ender);
        var menu = game.player.containerMenu;
        assertEquals(5, menu.getSlot(0).getItem().getCount());
        // Slot 1 of the ender menu writes through, and the attachment then lists coal then blaze
        // powder.
        put(game, 1, micro(Items.BLAZE_POWDER, 1));
        var stored = game.player.getAttached(MicroItems.ENDER).nonEmptyItemCopyStream().toList();
        assertEquals(List.of(Items.COAL, Items.BLAZE_POWDER), stored.stream().map(ItemStack::getItem).toList());
        // The ender chest's own station keeps nothing, and a hopper does not reach it.
        assertNull(MicroMachines.get(game.level, new MicroMachines.Cell(HOST, ender)));

        game.player.removeEffect(LanraZo.SHRINKING);
        // One tick lets the loss of the effect end micro mining, after which the open menu is no
        // longer valid and the ender cell opens nothing.
        game.tick(1);
        assertFalse(MicroEditing.isMicroMining(game.player));
        assertFalse(menu.stillValid(game.player));
        game.player.closeContainer();
        use(game, HOST, ender);
        assertSame(game.player.inventoryMenu, game.player.containerMenu);
    }

    @Test
    void furnaceBrewingStandCampfireBeaconAndHopperWork() {
        var game = small();
        var furnace = machine(game, HOST, cell(8, 0, 8), Blocks.FURNACE);
        furnace.setItem(0, micro(Blocks.COBBLESTONE, 1));
        // A marked lava bucket is the fuel; its empty bucket stays in the fuel slot afterward.
        furnace.setItem(1, micro(Items.LAVA_BUCKET, 1));
        var brewing = machine(game, HOST, cell(6, 0, 8), Blocks.BREWING_STAND);
        for (int i = 0; i < 3; i++) brewing.setItem(i, water());
        brewing.setItem(3, micro(Items.NETHER_WART, 1));
        brewing.setItem(4, micro(Items.BLAZE_POWDER, 1));
        var campfire = machine(game, HOST, cell(10, 0, 8), Blocks.CAMPFIRE.defaultBlockState().setValue(LIT, true));
        campfire.setItem(0, micro(Items.POTATO, 1));
        // 200 ticks cover one smelt at the usual furnace cook time, turning the cobblestone into
        // marked stone.
        game.tick(200);
        assertTrue(furnace.getItem(0).isEmpty());
        assertTrue(MicroItems.isMicro(furnace.getItem(2)) && furnace.getItem(2).is(Blocks.STONE.asItem()));
        assertTrue(furnace.getItem(1).is(Items.BUCKET) && MicroItems.isMicro(furnace.getItem(1)));
        assertTrue(furnace.state().getValue(LIT));
        // Across 600 ticks in all the three bottles become awkward potions and the wart is used
        // up.
        game.tick(400);
        for (int i = 0; i < 3; i++) assertTrue(brewing.getItem(i).get(DataComponents.POTION_CONTENTS).is(Potions.AWKWARD));
        assertTrue(MicroItems.isMicro(brewing.getItem(0)) && brewing.getItem(3).isEmpty());
        // The powder gave 20 fuel and one brew used one, leaving 19.
        assertEquals(19, brewing.burn);
        var cooked = game.level.getEntitiesOfClass(ItemEntity.class, null).stream().map(ItemEntity::getItem).toList();
        // The cooked potato leaves the campfire as a marked item entity in the level.
        assertTrue(cooked.stream().anyMatch(s -> s.is(Items.BAKED_POTATO) && MicroItems.isMicro(s)));
        assertTrue(campfire.isEmpty());

        // A beacon cell on a 3x3 iron layer gives its chosen effect to micro-mining players in range.
        for (int x = 7; x <= 9; x++) for (int z = 2; z <= 4; z++) machine(game, HOST, cell(x, 1, z), Blocks.IRON_BLOCK);
        int beacon = cell(8, 2, 3);
        machine(game, HOST, beacon, Blocks.BEACON);
        // Moves the player to reach and use the beacon cell.
        game.player.setPos(0.53, 64.2, 0.53);
        use(game, HOST, beacon);
        ((BeaconMenu) game.player.containerMenu).updateEffects(Optional.of(MobEffects.SPEED), Optional.empty());
        // 80 ticks give the beacon a chance to apply its effect.
        game.tick(80);
        assertNotNull(game.player.getEffect(MobEffects.SPEED));

        // A hopper cell moves one item every 8 ticks into the cell it faces.
        var hopper = machine(game, HOST, cell(12, 0, 12), Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.EAST));
        var box = machine(game, HOST, cell(13, 0, 12), Blocks.BARREL);
        hopper.setItem(0, micro(Items.COAL, 3));
        while (box.isEmpty()) game.tick(1);
        game.tick(7);
        assertEquals(1, box.getItem(0).getCount());
        game.tick(1);
        assertEquals(2, box.getItem(0).getCount());
    }

    @Test
    void stationRulesFuelPulseAndRange() {
        var game = small();
        // Plain fuel and plain items are refused; a furnace without fuel makes no progress.
        var furnace = machine(game, HOST, cell(8, 0, 8), Blocks.FURNACE);
        // Plain coal is refused by setItem too, leaving the fuel slot empty.
        furnace.setItem(1, new ItemStack(Items.COAL));
        assertTrue(furnace.getItem(1).isEmpty());
        // Micro cobblestone is not fuel, so the fuel slot refuses it.
        assertFalse(furnace.canPlaceItem(1, micro(Blocks.COBBLESTONE, 1)));
        furnace.setItem(0, micro(Blocks.COBBLESTONE, 1));
        game.tick(20);
        // With input but no fuel the cook progress stays 0 over 20 ticks.
        assertEquals(0, furnace.cook);
        furnace.setItem(1, micro(Items.COAL, 2));
        game.tick(1);
        // One coal starts burning with total 1600, and one of the two coal is used.
        assertEquals(1600, furnace.total);
        assertEquals(1, furnace.getItem(1).getCount());
        // An unlit campfire keeps its food.
        var campfire = machine(game, HOST, cell(10, 0, 8), Blocks.CAMPFIRE.defaultBlockState().setValue(LIT, false));
        campfire.setItem(0, micro(Items.POTATO, 1));
        game.tick(600);
        assertFalse(campfire.isEmpty());
        // Without a base layer, or out of range, no beacon effect.
        int beacon = cell(8, 2, 3);
        var station = machine(game, HOST, beacon, Blocks.BEACON);
        // Data slot 1 of the beacon takes the encoded speed effect, as the menu would set it.
        station.beaconData().set(1, BeaconMenu.encodeEffect(MobEffects.SPEED));
        game.tick(80);
        // With no base layer the station's cook value stays 0 after 80 ticks.
        assertEquals(0, station.cook);
        for (int x = 7; x <= 9; x++) for (int z = 2; z <= 4; z++) machine(game, HOST, cell(x, 1, z), Blocks.IRON_BLOCK);
        // With the base layer cook reads 1, yet the player at x 2.5 is too far away for the
        // effect.
        game.player.setPos(2.5, 64, 0.5);
        game.tick(80);
        assertEquals(1, station.cook);
        assertNull(game.player.getEffect(MobEffects.SPEED));
        // A powered hopper moves nothing.
        var hopper = machine(game, HOST, cell(12, 0, 12), Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, Direction.EAST));
        var box = machine(game, HOST, cell(13, 0, 12), Blocks.BARREL);
        hopper.setItem(0, micro(Items.COAL, 3));
        // A redstone block cell beside the hopper powers it, and 16 ticks, two hopper periods,
        // move nothing.
        machine(game, HOST, cell(12, 0, 11), Blocks.REDSTONE_BLOCK);
        game.tick(16);
        assertTrue(box.isEmpty());
    }

    @Test
    void twoChestCellsSideBySideFormADoubleChest() {
        var game = small();
        int left = cell(8, 0, 8), right = cell(9, 0, 8);
        var a = machine(game, HOST, left, Blocks.CHEST);
        var b = machine(game, HOST, right, Blocks.CHEST);
        // Of two same-facing chests side by side, the one at x 8 becomes LEFT and the one at x 9
        // becomes RIGHT.
        assertEquals(ChestType.LEFT, type(a));
        assertEquals(ChestType.RIGHT, type(b));
        use(game, HOST, left);
        // The double chest shows 54 slots plus the player's 36.
        assertEquals(54 + 36, game.player.containerMenu.slots.size());
        game.player.closeContainer();
        // MicroBedsTest.breakCell removes the right cell, leaving air, and the left half goes back
        // to SINGLE.
        MicroBedsTest.breakCell(game, HOST, right);
        assertEquals(Blocks.AIR, MicroMachines.state(game.level, new MicroMachines.Cell(HOST, right)).getBlock());
        assertEquals(ChestType.SINGLE, type(a));
    }

    @Test
    void chestPairingAcrossHostsAndItsRefusals() {
        var game = small();
        BlockPos east = HOST.offset(1, 0, 0);
        // Cell x 15 of HOST and cell x 0 of the block to the east touch across the border between
        // the two hosts.
        var a = machine(game, HOST, cell(15, 0, 8), Blocks.CHEST);
        var b = machine(game, east, cell(0, 0, 8), Blocks.CHEST);
        assertEquals(ChestType.LEFT, type(a));
        assertEquals(ChestType.RIGHT, type(b));
        // partner links the halves across the two block entities.
        assertSame(a, MicroChests.partner(b));
        // The right half's slots come first whichever half is opened.
        b.setItem(0, micro(Items.COAL, 1));
        // The coal set in the right half's slot 0 shows as slot 0 of the inventory built from the
        // left half.
        assertTrue(MicroChests.inventory(a).getItem(0).is(Items.COAL));
        // A different facing or chest block does not pair; a third chest does not steal a half.
        var c = machine(game, HOST, cell(14, 0, 8), Blocks.CHEST);
        // The chest at x 14 touches a, but a is already paired, so it stays single.
        assertEquals(ChestType.SINGLE, type(c));
        // Turning d to face south stops it pairing with the default-facing chests.
        var d = machine(game, HOST, cell(8, 0, 8), Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.SOUTH));
        var e = machine(game, HOST, cell(9, 0, 8), Blocks.TRAPPED_CHEST);
        assertEquals(ChestType.SINGLE, type(d));
        assertEquals(ChestType.SINGLE, type(e));
        // Breaking the half across the border frees the other half, which now pairs with the third, and its items drop.
        game.player.setPos(0.9, 64, 0.3);
        MicroBedsTest.breakCell(game, east, cell(0, 0, 8));
        assertTrue(MicroMachines.state(game.level, new MicroMachines.Cell(east, cell(0, 0, 8))).isAir());
        // Freed from b, a pairs with c at x 14 and now takes the RIGHT role.
        assertEquals(ChestType.RIGHT, type(a));
        assertSame(c, MicroChests.partner(a));
        // b's coal drops as an item entity when it is broken.
        assertTrue(game.level.getEntitiesOfClass(ItemEntity.class, null).stream().anyMatch(i -> i.getItem().is(Items.COAL)));
    }

    @Test
    void microCraftingMarksOutputAndRemaindersAndNormalMachinesRefuseMicroStacks() {
        var game = small();
        machine(game, HOST, cell(8, 0, 8), Blocks.CRAFTING_TABLE);
        use(game, HOST, cell(8, 0, 8));
        var menu = game.player.containerMenu;
        put(game, 1, micro(Blocks.DIRT, 1));
        // Micro dirt and a micro water bottle in the grid give micro mud.
        put(game, 2, water());
        ItemStack out = menu.getSlot(0).getItem();
        assertTrue(out.is(Blocks.MUD.asItem()) && MicroItems.isMicro(out));
        menu.clicked(0, 0, ContainerInput.PICKUP, game.player);
        ItemStack bottle = menu.getSlot(2).getItem();
        // The bottle left over after taking the result stays in grid slot 2 and keeps the mark.
        assertTrue(bottle.is(Items.GLASS_BOTTLE) && MicroItems.isMicro(bottle));
        // The taken result is named with the mod's micro_named key around the plain item name.
        assertEquals(Component.translatable("item.lanrazo.micro_named", new ItemStack(Blocks.MUD).getHoverName()), menu.getCarried().getHoverName());

        // A crafter cell's slot locks and unlocks by packet.
        int crafter = cell(10, 0, 8);
        var station = machine(game, HOST, crafter, Blocks.CRAFTER);
        use(game, HOST, crafter);
        int id = game.player.containerMenu.containerId;
        // Disabling slot 2 through the packet sets bit 2, so total reads 0b100 and the slot
        // refuses items.
        game.player.connection.handleContainerSlotStateChanged(new ServerboundContainerSlotStateChangedPacket(2, id, false));
        assertEquals(0b100, station.total);
        assertFalse(station.canPlaceItem(2, micro(Items.COAL, 1)));
        // Re-enabling clears the bit again.
        game.player.connection.handleContainerSlotStateChanged(new ServerboundContainerSlotStateChangedPacket(2, id, true));
        assertEquals(0, station.total);

        // Normal furnaces and brewing stands, opened by a full-size player's use, and shulker box faces refuse micro stacks.
        var big = new StandIn();
        big.level.setBlockAndUpdate(HOST, Blocks.FURNACE.defaultBlockState());
        big.level.setBlockAndUpdate(HOST.above(), Blocks.BREWING_STAND.defaultBlockState());
        var plain = (FurnaceBlockEntity) big.level.getBlockEntity(HOST);
        // A plain furnace's canPlaceItem rejects micro input but still accepts plain cobblestone.
        assertFalse(plain.canPlaceItem(0, micro(Blocks.COBBLESTONE, 1)));
        assertTrue(plain.canPlaceItem(0, new ItemStack(Blocks.COBBLESTONE)));
        // A full-size player uses the top centre of the host, cell 8,15,8, to open the plain
        // furnace.
        use(big, HOST, cell(8, 15, 8));
        put(big, 0, micro(Blocks.COBBLESTONE, 1));
        // The click opens a FurnaceMenu, yet the micro stack does not reach the block entity.
        assertTrue(big.player.containerMenu instanceof FurnaceMenu && plain.getItem(0).isEmpty());
        var stand = (BrewingStandBlockEntity) big.level.getBlockEntity(HOST.above());
        assertTrue(stand.canPlaceItem(3, new ItemStack(Items.NETHER_WART)) && !stand.canPlaceItem(3, micro(Items.NETHER_WART, 1)));
        use(big, HOST.above(), cell(8, 15, 8));
        put(big, 3, micro(Items.NETHER_WART, 1));
        assertTrue(big.player.containerMenu instanceof BrewingStandMenu && stand.getItem(3).isEmpty());
        // Through a face, the shulker box refuses the micro item and a coal stack carrying a
        // STATIONS component, but accepts plain coal.
        var shulker = new ShulkerBoxBlockEntity(BlockPos.ZERO, Blocks.SHULKER_BOX.defaultBlockState());
        assertFalse(shulker.canPlaceItemThroughFace(0, new ItemStack(LanraZo.MICRO_ITEM), Direction.UP));
        ItemStack build = new ItemStack(Items.COAL);
        build.set(LanraZo.STATIONS, List.of());
        assertFalse(shulker.canPlaceItemThroughFace(0, build, Direction.UP));
        assertTrue(shulker.canPlaceItemThroughFace(0, new ItemStack(Items.COAL), Direction.UP));
    }

    @Test
    void craftingRulesAndResultHook() {
        // Micro items in a normal-size player's grid give nothing.
        var game = new StandIn();
        // A vanilla crafting menu opened for a full-size player.
        open(game, (i, inv, p) -> new CraftingMenu(i, inv, ContainerLevelAccess.create(game.level, BlockPos.ZERO)));
        put(game, 1, micro(Blocks.DIRT, 1));
        put(game, 2, water());
        // The same dirt and bottle that give mud for a small player give no result here.
        assertTrue(game.player.containerMenu.getSlot(0).getItem().isEmpty());
        // A stonecutter's result is micro when an input is micro, or the player is micro mining.
        game.player.closeContainer();
        open(game, (i, inv, p) -> new StonecutterMenu(i, inv, ContainerLevelAccess.create(game.level, BlockPos.ZERO)));
        var menu = game.player.containerMenu;
        put(game, 0, new ItemStack(Blocks.STONE));
        assertTrue(menu.clickMenuButton(game.player, 0));
        // Plain stone for a plain player gives a plain result.
        assertFalse(MicroItems.isMicro(menu.getSlot(1).getItem()));
        // Takes the input back so the next try starts from an empty slot.
        game.player.getInventory().add(menu.getSlot(0).remove(1));
        put(game, 0, micro(Blocks.STONE, 1));
        menu.clickMenuButton(game.player, 0);
        // Micro stone gives micro stairs from the first recipe button.
        assertTrue(menu.getSlot(1).getItem().is(Blocks.STONE_STAIRS.asItem()) && MicroItems.isMicro(menu.getSlot(1).getItem()));
        game.player.getInventory().add(menu.getSlot(0).remove(1));
        game.player.addEffect(new MobEffectInstance(LanraZo.SHRINKING, -1, 0));
        put(game, 0, new ItemStack(Blocks.STONE));
        menu.clickMenuButton(game.player, 0);
        // Once the player has the effect, plain stone also gives a micro result.
        assertTrue(MicroItems.isMicro(menu.getSlot(1).getItem()));
        // A micro grid holding a stack with contents gives nothing.
        game.player.closeContainer();
        open(game, (i, inv, p) -> new CraftingMenu(i, inv, ContainerLevelAccess.create(game.level, BlockPos.ZERO)));
        ItemStack full = micro(Blocks.DIRT, 1);
        // A container component marks the dirt as holding contents, which blocks the recipe.
        full.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.COAL))));
        put(game, 1, full);
        put(game, 2, water());
        assertTrue(game.player.containerMenu.getSlot(0).getItem().isEmpty());
        // A crafter slot holding an item keeps its lock state; a stale container id is ignored.
        var small = small();
        var crafter = machine(small, HOST, cell(8, 0, 8), Blocks.CRAFTER);
        use(small, HOST, cell(8, 0, 8));
        crafter.setItem(0, micro(Items.COAL, 1));
        int id = small.player.containerMenu.containerId;
        // Slot 0 holds coal, so the disable request is refused; the packet with id + 1 names a
        // container that is not open and is ignored; total stays 0.
        small.player.connection.handleContainerSlotStateChanged(new ServerboundContainerSlotStateChangedPacket(0, id, false));
        small.player.connection.handleContainerSlotStateChanged(new ServerboundContainerSlotStateChangedPacket(1, id + 1, false));
        assertEquals(0, crafter.total);
    }

    @Test
    void inventoryIsRepairedEveryTwentyTicks() {
        var game = new StandIn();
        var inventory = game.player.getInventory();
        ItemStack empty = micro(Blocks.CHEST, 1), full = micro(Blocks.BARREL, 1), named = micro(Blocks.STONE, 1);
        full.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.COAL))));
        named.set(LanraZo.MATERIAL, Blocks.STONE.defaultBlockState());
        for (ItemStack s : List.of(empty, full, named)) {
            // Each stack is forced to a max size of 1 before going into inventory slots 0, 1 and
            // 2.
            s.set(DataComponents.MAX_STACK_SIZE, 1);
            inventory.add(s);
        }
        // The repair after 20 ticks gives the empty chest its 64 back, leaves the filled barrel at
        // 1, and strips the material component from the stone.
        game.tick(20);
        assertEquals(64, inventory.getItem(0).getMaxStackSize());
        assertEquals(1, inventory.getItem(1).getMaxStackSize());
        assertFalse(inventory.getItem(2).has(LanraZo.MATERIAL));
    }

    @Test
    void circuitCellsAndStoragePlayTheirSounds() {
        var game = small();
        int trapdoor = cell(8, 0, 8), chest = cell(10, 0, 8);
        machine(game, HOST, trapdoor, Blocks.OAK_TRAPDOOR);
        machine(game, HOST, chest, Blocks.CHEST);
        use(game, HOST, trapdoor);
        use(game, HOST, chest);
        game.player.closeContainer();
        // Opening the trapdoor, then opening and closing the chest, give exactly these three
        // sounds in order.
        assertEquals(List.of(SoundEvents.WOODEN_TRAPDOOR_OPEN, SoundEvents.CHEST_OPEN, SoundEvents.CHEST_CLOSE), sounds(game));
    }

    @Test
    void soundRulesForEachKindOfCell() {
        var game = small();
        var blocks = List.of(Blocks.OAK_FENCE_GATE, Blocks.STONE_BUTTON, Blocks.OAK_DOOR, Blocks.STONE_PRESSURE_PLATE, Blocks.LIGHT_WEIGHTED_PRESSURE_PLATE);
        var cells = new java.util.ArrayList<MicroMachines.Cell>();
        for (int i = 0; i < 5; i++) {
            // Cells at x 2, 5, 8, 11 and 14, three apart; each block is placed from the top face
            // of the cell below.
            cells.add(new MicroMachines.Cell(HOST, cell(2 + 3 * i, 0, 8)));
            game.useOnCell(cells.get(i).next(Direction.DOWN), Direction.UP, micro(blocks.get(i), 1), Direction.SOUTH);
        }
        // Clearing here drops the placement sounds, leaving only those the uses make.
        game.player.connection.sent.clear();
        // Used by hand: the gate, the button and the door, whose two halves give one sound.
        for (int i = 0; i < 3; i++) game.useOnCell(cells.get(i), Direction.UP, ItemStack.EMPTY, Direction.SOUTH);
        var items = new java.util.ArrayList<ItemEntity>();
        // Items on the plates: the weighted plate clicks only when its power crosses zero (0 to 1, not 1 to 2).
        for (int i : new int[] {3, 4, 4}) {
            Vec3 p = MicroMachines.center(HOST, cells.get(i).index());
            items.add(new ItemEntity(game.level, p.x, p.y - 0.03, p.z, new ItemStack(Items.BOOK)));
            game.level.addFreshEntity(items.getLast());
            game.tick(2);
        }
        // Removing both weighted-plate items lets its power fall to 0 for a click off; the stone
        // plate keeps its item and stays down, and in 20 ticks the button clicks off.
        items.subList(1, 3).forEach(ItemEntity::discard);
        game.tick(20);
        assertEquals(List.of(SoundEvents.FENCE_GATE_OPEN, SoundEvents.STONE_BUTTON_CLICK_ON, SoundEvents.WOODEN_DOOR_OPEN, SoundEvents.STONE_PRESSURE_PLATE_CLICK_ON,
                SoundEvents.METAL_PRESSURE_PLATE_CLICK_ON, SoundEvents.METAL_PRESSURE_PLATE_CLICK_OFF, SoundEvents.STONE_BUTTON_CLICK_OFF), sounds(game));
        // A replaced block is silent: no flow of the game swaps one such block for another in a cell.
        assertNull(MicroSounds.transition(Blocks.OAK_FENCE_GATE.defaultBlockState(), Blocks.STONE_BUTTON.defaultBlockState()));
        // The right half of a double chest stays silent and the left half plays for the pair, once for all its viewers.
        game.player.connection.sent.clear();
        machine(game, HOST, cell(4, 0, 4), Blocks.CHEST);
        machine(game, HOST, cell(5, 0, 4), Blocks.CHEST);
        machine(game, HOST, cell(4, 0, 6), Blocks.ENDER_CHEST);
        // A second small player to view the same double chest.
        var other = new net.minecraft.server.level.ServerPlayer(game.server, game.level, "Other");
        other.addEffect(new MobEffectInstance(LanraZo.SHRINKING, -1, 0));
        // The first player opens the right half at 5,0,4.
        assertEquals(InteractionResult.SUCCESS, use(game, HOST, cell(5, 0, 4)));
        other.setPos(game.player.position());
        other.setXRot(game.player.getXRot());
        other.setYRot(game.player.getYRot());
        // Copying position and view, the other player uses from its eye position and opens the
        // same chest.
        other.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(other.getEyePosition(), Direction.UP, HOST, false));
        // The first player closes while the other still views, so no close sound yet.
        game.player.closeContainer();
        assertInstanceOf(ChestMenu.class, other.containerMenu);
        other.closeContainer();
        use(game, HOST, cell(4, 0, 6));
        // Only one open and one close sound come from the chest, with the left half playing for
        // the pair, then the ender chest's own open sound.
        assertEquals(List.of(SoundEvents.CHEST_OPEN, SoundEvents.CHEST_CLOSE, SoundEvents.ENDER_CHEST_OPEN), sounds(game));
    }
}
