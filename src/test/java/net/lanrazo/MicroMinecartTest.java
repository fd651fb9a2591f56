/*
 * Tests micro-scale minecarts on the cell grid of the host block at HOST, driving a StandIn game
 * through the player's own use and interact calls and advancing it with tick. Each test lays rails
 * and other blocks with place, spawns a cart from a marked minecart item, and then checks riding,
 * powered rails, slopes, detector and activator rails, dispensers, cargo carts, TNT or save and
 * load. Carts are found by querying the level for MicroMinecart entities: cart() takes the first
 * in the list and put takes the last. JUnit's default per-method lifecycle gives each test a fresh
 * game from the field initializer, so no world state carries over between tests.
 */
package net.lanrazo;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import java.util.List;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntitySpawnRequest;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class MicroMinecartTest {
    /**
     * Built once per test instance, so every test starts from the same small world with a stone
     * floor.
     */
    private final StandIn game = new StandIn().smallOnStoneFloor();
    private static final BlockPos HOST = new BlockPos(0, 1, 0);

    /**
     * Every helper works in cell layer y = 0 of the host block; MicroDesign.index folds the three
     * cell coordinates into the one index that Cell carries.
     */
    private static MicroMachines.Cell cell(int x, int z) { return new MicroMachines.Cell(HOST, MicroDesign.index(x, 0, z)); }

    /**
     * Always clicks the UP face of the cell; facing is handed on to useOnCell, and the tests use
     * it to orient carts and dispensers.
     */
    private InteractionResult use(MicroMachines.Cell c, ItemStack held, Direction facing) { return game.useOnCell(c, Direction.UP, held, facing); }

    private void place(MicroMachines.Cell c, Block block) { place(c, block, Direction.SOUTH); }

    private void place(MicroMachines.Cell c, Block block, Direction facing) {
        // Clicks the top of the cell below c, so the block lands on c itself; the assertion makes
        // a refused placement fail the test at once.
        assertEquals(InteractionResult.SUCCESS, use(c.next(Direction.DOWN), MicroItems.mark(new ItemStack(block)), facing));
    }

    /**
     * List.getFirst throws NoSuchElementException when no cart exists, so callers must have placed
     * one already.
     */
    private MicroMinecart cart() { return game.level.getEntitiesOfClass(MicroMinecart.class, null).getFirst(); }

    @Test
    void cartPlacedOnRailCarriesSmallRiderToTheDeadEnd() {
        // Six rails at x = 0 to 5 make a straight east-west track whose dead end is cell 5.
        for (int x = 0; x <= 5; x++) place(cell(x, 0), Blocks.RAIL);
        // One tick lets the rails take their connected shapes before a cart is put on them.
        game.tick(1);
        var item = MicroItems.mark(new ItemStack(Items.MINECART));
        assertEquals(InteractionResult.SUCCESS, use(cell(0, 0), item, Direction.EAST));
        // Placing spends the single marked minecart.
        assertTrue(item.isEmpty());
        var cart = cart();
        var big = new ServerPlayer(game.server, game.level, "Big");
        // A newly made ServerPlayer, never shrunk, is refused as a rider with FAIL.
        assertEquals(InteractionResult.FAIL, big.gameMode.interact(cart, InteractionHand.MAIN_HAND));
        // An empty hand makes interact mount the cart instead of using a held item.
        game.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertEquals(InteractionResult.SUCCESS, game.player.gameMode.interact(cart, InteractionHand.MAIN_HAND));
        assertSame(cart, game.player.getVehicle());
        // Sixty ticks cover the five cells, which is 5/16 of a block.
        game.tick(60);
        assertEquals(cell(5, 0), MicroFluids.at(cart.position()));
        Vec3 end = cart.position();
        // Five more ticks with no change show the cart rests at the dead end instead of bouncing
        // back.
        game.tick(5);
        assertEquals(end, cart.position());
        // The rider sits exactly 0.02 above the cart's position.
        assertEquals(cart.position().add(0, 0.02, 0), game.player.position());
    }

    /**
     * Assumes start holds no other cart, because cart() returns the first cart in the list.
     */
    private MicroMinecart ride(MicroMachines.Cell start) {
        assertEquals(InteractionResult.SUCCESS, use(start, MicroItems.mark(new ItemStack(Items.MINECART)), Direction.EAST));
        game.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertEquals(InteractionResult.SUCCESS, game.player.gameMode.interact(cart(), InteractionHand.MAIN_HAND));
        return cart();
    }

    @Test
    void placementNeedsAFreeRailCellAndRidersStaySmall() {
        place(cell(0, 0), Blocks.RAIL);
        place(cell(2, 0), Blocks.STONE);
        var item = MicroItems.mark(new ItemStack(Items.MINECART));
        assertEquals(InteractionResult.FAIL, use(cell(2, 0), item, Direction.EAST));
        var cart = put(cell(0, 0), Items.MINECART);
        // A second cart on an occupied cell is refused, and the stack count staying at 1 shows the
        // failed attempt spent nothing.
        assertEquals(InteractionResult.FAIL, use(cell(0, 0), item, Direction.EAST), "one cart per cell");
        assertEquals(1, item.getCount());
        var big = new ServerPlayer(game.server, game.level, "Big");
        // startRiding itself succeeds; the cart puts the full-size rider off on its next tick.
        assertTrue(big.startRiding(cart));
        game.tick(1);
        assertNull(big.getVehicle(), "a full-size rider is put off");
    }

    /**
     * Two ticks after the click give the lever's power change time to reach the neighbouring
     * cells.
     */
    private void toggle(MicroMachines.Cell lever) { use(lever, ItemStack.EMPTY, Direction.SOUTH); game.tick(2); }

    @Test
    void poweredRailsBrakeWhileUnpoweredAndSpeedUpWhenPowered() {
        place(cell(0, 0), Blocks.RAIL);
        // Powered rails at x = 1 to 3 start unpowered; the lever at (2, 1) sits beside the middle
        // one.
        for (int x = 1; x <= 3; x++) place(cell(x, 0), Blocks.POWERED_RAIL);
        for (int x = 4; x <= 12; x++) place(cell(x, 0), Blocks.RAIL);
        place(cell(2, 1), Blocks.LEVER);
        game.tick(1);
        var cart = ride(cell(0, 0));
        game.tick(20);
        Vec3 stopped = cart.position();
        // The assertion reads the low four bits of the cell index as the x coordinate, expecting
        // the cart to stop at x = 1.
        assertEquals(1, MicroFluids.at(stopped).index() & 15, "halved each tick on the first unpowered rail");
        game.tick(5);
        assertEquals(stopped, cart.position());
        toggle(cell(2, 1));
        game.tick(6);
        // Once powered, the rails push the cart above 0.02 per tick.
        assertTrue(cart.getDeltaMovement().length() > 0.02, "powered rails push past the ridden speed");
        game.tick(40);
        assertEquals(cell(12, 0), MicroFluids.at(cart.position()));
    }

    @Test
    void cartsClimbAndDescendSlopes() {
        for (int x = 0; x <= 3; x++) place(cell(x, 0), Blocks.RAIL);
        // The stone at (4, 0) with a rail on it at y = 1 makes a one-cell step, so the rails at x
        // = 3 and x = 5 become slopes rising toward it.
        place(cell(4, 0), Blocks.STONE);
        place(new MicroMachines.Cell(HOST, MicroDesign.index(4, 1, 0)), Blocks.RAIL);
        for (int x = 5; x <= 9; x++) place(cell(x, 0), Blocks.RAIL);
        game.tick(1);
        assertEquals(RailShape.ASCENDING_EAST, MicroRails.shape(MicroMachines.state(game.level, cell(3, 0))));
        assertEquals(RailShape.ASCENDING_WEST, MicroRails.shape(MicroMachines.state(game.level, cell(5, 0))));
        var cart = ride(cell(0, 0));
        double top = 0;
        boolean climbing = false;
        for (int i = 0; i < 60; i++) {
            game.tick(1);
            top = Math.max(top, cart.getY());
            // A pitch of exactly -45 degrees marks a tick spent on the rising slope.
            climbing |= cart.getXRot() == -45f;
        }
        // The highest point must clear the host's floor by more than one cell, 1/16 of a block.
        assertTrue(climbing && top > HOST.getY() + 1 / 16.0, "up onto the raised rail");
        // The cart also comes down the far slope and reaches the dead end at x = 9.
        assertEquals(cell(9, 0), MicroFluids.at(cart.position()));
    }

    @Test
    void detectorRailSeesTheCartAndActivatorRailEjectsTheRider() {
        place(cell(0, 0), Blocks.RAIL);
        place(cell(1, 0), Blocks.DETECTOR_RAIL);
        for (int x = 2; x <= 3; x++) place(cell(x, 0), Blocks.RAIL);
        place(cell(4, 0), Blocks.ACTIVATOR_RAIL);
        for (int x = 5; x <= 8; x++) place(cell(x, 0), Blocks.RAIL);
        // The lamp beside the detector rail shows the rail's output.
        place(cell(1, 1), Blocks.REDSTONE_LAMP);
        place(cell(4, 1), Blocks.LEVER);
        // The lever is switched on before the cart starts, so the activator rail is already
        // powered when the cart reaches it.
        toggle(cell(4, 1));
        var cart = ride(cell(0, 0));
        boolean lit = false;
        // Polled every tick because the lamp stays lit only while the cart is on the detector
        // rail.
        for (int i = 0; i < 10; i++) {
            game.tick(1);
            lit |= MicroMachines.state(game.level, cell(1, 1)).getValue(BlockStateProperties.LIT);
        }
        assertTrue(lit);
        game.tick(10);
        assertFalse(MicroMachines.state(game.level, cell(1, 1)).getValue(BlockStateProperties.LIT), "dark once the cart has left");
        assertNull(game.player.getVehicle());
        // The empty cart stays short of x = 6 (6/16 of a block past the host's edge), although the
        // track runs on to x = 8.
        assertTrue(cart.getX() - HOST.getX() < 6 / 16.0, "without its rider the cart slows down");
    }

    @Test
    void dispenserPlacesTheCartItHolds() {
        place(cell(0, 0), Blocks.LEVER);
        place(cell(1, 0), Blocks.DISPENSER, Direction.WEST);
        place(cell(2, 0), Blocks.RAIL);
        MicroMachines.get(game.level, cell(1, 0)).setItem(0, MicroItems.mark(new ItemStack(Items.TNT_MINECART)));
        toggle(cell(0, 0));
        // kind() reports 4 for the cart made from the TNT minecart item.
        assertEquals(4, cart().kind());
        assertEquals(cell(2, 0), MicroFluids.at(cart().position()));
        // The dispensed item leaves the dispenser's slot 0.
        assertTrue(MicroMachines.get(game.level, cell(1, 0)).getItem(0).isEmpty());
    }

    /**
     * Returns the last cart in the list, which the tests take to be the one just placed.
     */
    private MicroMinecart put(MicroMachines.Cell c, net.minecraft.world.item.Item item) {
        assertEquals(InteractionResult.SUCCESS, use(c, MicroItems.mark(new ItemStack(item)), Direction.EAST));
        return game.level.getEntitiesOfClass(MicroMinecart.class, null).getLast();
    }

    /**
     * Collects every item entity in the level, micro or not.
     */
    private List<ItemStack> drops() { return game.level.getEntitiesOfClass(ItemEntity.class, null).stream().map(ItemEntity::getItem).toList(); }

    @Test
    void chestCartHoldsMicroCargoAndBreaksIntoCargoAndCart() {
        place(cell(0, 0), Blocks.RAIL);
        var cart = put(cell(0, 0), Items.CHEST_MINECART);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        assertEquals(InteractionResult.SUCCESS, game.player.gameMode.interact(cart, InteractionHand.MAIN_HAND));
        var menu = game.player.containerMenu;
        assertInstanceOf(ChestMenu.class, menu);
        menu.setCarried(new ItemStack(Items.COAL, 3));
        menu.clicked(0, 0, ContainerInput.PICKUP, game.player);
        // A plain, unmarked stack clicked onto slot 0 never reaches the cart's cargo.
        assertTrue(cart.cargo.getItem(0).isEmpty(), "full-size items stay out");
        menu.setCarried(MicroItems.mark(new ItemStack(Items.COAL, 3)));
        menu.clicked(0, 0, ContainerInput.PICKUP, game.player);
        assertEquals(3, cart.cargo.getItem(0).getCount());
        game.player.closeContainer();
        // Five attacks destroy the cart, which then drops its cargo and itself.
        for (int i = 0; i < 5; i++) game.player.attack(cart);
        assertTrue(cart.isRemoved());
        var drops = drops();
        assertTrue(drops.stream().anyMatch(d -> d.is(Items.COAL) && d.getCount() == 3));
        // The cart drops as a marked micro chest minecart item, not a full-size one.
        assertTrue(drops.stream().anyMatch(d -> d.is(Items.CHEST_MINECART) && MicroItems.isMicro(d)));
    }

    @Test
    void furnaceCartBurnsOnlyMicroCoal() {
        for (int x = 0; x <= 9; x++) place(cell(x, 0), Blocks.RAIL);
        game.tick(1);
        var cart = put(cell(0, 0), Items.FURNACE_MINECART);
        var coal = new ItemStack(Items.COAL, 2);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, coal);
        game.player.gameMode.interact(cart, InteractionHand.MAIN_HAND);
        game.tick(5);
        // Unmarked coal is not taken: the stack keeps both items, and the cart stays still and
        // unlit.
        assertEquals(2, coal.getCount());
        assertEquals(Vec3.ZERO, cart.getDeltaMovement());
        assertFalse(cart.getDefaultDisplayBlockState().getValue(BlockStateProperties.LIT));
        coal = MicroItems.mark(new ItemStack(Items.COAL, 2));
        game.player.setItemInHand(InteractionHand.MAIN_HAND, coal);
        game.player.gameMode.interact(cart, InteractionHand.MAIN_HAND);
        // One marked coal is used, lighting the furnace.
        assertEquals(1, coal.getCount());
        assertTrue(cart.getDefaultDisplayBlockState().getValue(BlockStateProperties.LIT));
        game.tick(30);
        // After thirty ticks the speed has settled at 0.012 per tick with no rider.
        assertEquals(0.012, cart.getDeltaMovement().length(), 1e-6, "fuel holds the furnace speed without a rider");
        game.tick(20);
        assertEquals(cell(9, 0), MicroFluids.at(cart.position()));
    }

    @Test
    void hopperCartPullsFromTheStationAboveAndFromDroppedItems() {
        place(cell(0, 0), Blocks.RAIL);
        place(cell(4, 0), Blocks.RAIL);
        var under = put(cell(0, 0), Items.HOPPER_MINECART);
        var open = put(cell(4, 0), Items.HOPPER_MINECART);
        // The chest sits in cell layer y = 1, right above the first hopper cart.
        place(new MicroMachines.Cell(HOST, MicroDesign.index(0, 1, 0)), Blocks.CHEST);
        var chest = MicroMachines.get(game.level, new MicroMachines.Cell(HOST, MicroDesign.index(0, 1, 0)));
        chest.setItem(0, MicroItems.mark(new ItemStack(Items.COAL, 2)));
        Vec3 at = open.position();
        // Dropped on the second cart so that cart can take it in.
        game.level.addFreshEntity(new ItemEntity(game.level, at.x, at.y, at.z, MicroItems.mark(new ItemStack(Items.CHARCOAL))));
        game.player.setPos(0.5, 1, 0.9);
        // In seventeen ticks the first cart empties the chest into its cargo and the second takes
        // the charcoal.
        game.tick(17);
        assertEquals(2, under.cargo.getItem(0).getCount());
        assertTrue(chest.getItem(0).isEmpty());
        assertTrue(open.cargo.getItem(0).is(Items.CHARCOAL));
        // No item entities remain, so the charcoal was taken in by the cart and not left lying.
        assertTrue(drops().isEmpty());
    }

    @Test
    void tntCartsLitByActivatorRailOrFlintAndSteelBlast() {
        place(cell(2, 0), Blocks.ACTIVATOR_RAIL);
        place(cell(2, 1), Blocks.LEVER);
        place(cell(12, 0), Blocks.RAIL);
        place(cell(12, 1), Blocks.STONE);
        // The activator rail is powered before the cart is placed on it.
        toggle(cell(2, 1));
        var activated = put(cell(2, 0), Items.TNT_MINECART);
        var struck = put(cell(12, 0), Items.TNT_MINECART);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.FLINT_AND_STEEL));
        game.player.gameMode.interact(struck, InteractionHand.MAIN_HAND);
        // Both carts are still present at 79 ticks and both are gone by 81, so each fuse ends
        // within that window.
        game.tick(79);
        assertFalse(activated.isRemoved() || struck.isRemoved());
        game.tick(2);
        assertTrue(activated.isRemoved() && struck.isRemoved());
        // Each blast clears the block in the cell beside its cart: the lever and the stone.
        assertTrue(MicroMachines.state(game.level, cell(2, 1)).isAir());
        assertTrue(MicroMachines.state(game.level, cell(12, 1)).isAir());
    }

    @Test
    void savedCartLoadsWithItsTrackSpeedKindAndCargo() {
        for (int x = 0; x <= 9; x++) place(cell(x, 0), Blocks.RAIL);
        game.tick(1);
        var cart = put(cell(0, 0), Items.FURNACE_MINECART);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, MicroItems.mark(new ItemStack(Items.COAL)));
        game.player.gameMode.interact(cart, InteractionHand.MAIN_HAND);
        // Three ticks leave the cart moving and its fuel partly burnt when it is saved.
        game.tick(3);
        var saved = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, game.level.registryAccess());
        assertTrue(cart.save(saved));
        // The original is discarded so only the loaded copy runs on the track.
        cart.discard();
        var loaded = (MicroMinecart) EntityType.loadEntityRecursive(saved.buildResult(), game.level, new EntitySpawnRequest(EntitySpawnReason.LOAD, false), e -> e);
        var again = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, game.level.registryAccess());
        loaded.save(again);
        // Saving the loaded cart again gives identical data, so the round trip changes nothing.
        assertEquals(saved.buildResult(), again.buildResult());
        game.level.addFreshEntity(loaded);
        game.tick(50);
        // After loading, the copy keeps going to the dead end at x = 9.
        assertEquals(cell(9, 0), MicroFluids.at(loaded.position()));

        var chest = put(cell(5, 0), Items.CHEST_MINECART);
        chest.cargo.setItem(4, MicroItems.mark(new ItemStack(Items.COAL, 7)));
        var out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, game.level.registryAccess());
        chest.save(out);
        // The copy is never added to the level; it is only checked for its kind and cargo.
        var copy = (MicroMinecart) EntityType.loadEntityRecursive(out.buildResult(), game.level, new EntitySpawnRequest(EntitySpawnReason.LOAD, false), e -> e);
        assertEquals(1, copy.kind());
        assertEquals(7, copy.cargo.getItem(4).getCount());
    }
}
