/*
 * Tests micro redstone inside one host at (0,1,0). A small player on a stone floor places marked
 * micro blocks on the y 0 cells, the game is ticked, and cell states, item entities or sent
 * packets are checked. The tests cover wire decay, sources and sensors, rising-edge machines
 * (dispensers, droppers, crafters), piston limits, signals crossing the host faces to and from
 * vanilla blocks, hand use of cells, blocks spanning two cells or hosts, sculk vibrations,
 * comparator container reads and torch burnout. Times are counted in game ticks, while the
 * messages count passes: a stone button that is still pressed at 18 ticks and released at 20
 * matches 10 passes, so one pass is two ticks.
 */
package net.lanrazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class MicroCircuitsTest {
    /**
     * A field initialiser, so every test method starts from its own new world, since JUnit builds
     * a fresh instance for each test by default.
     */
    private final StandIn game = new StandIn().smallOnStoneFloor();
    private static final BlockPos HOST = new BlockPos(0, 1, 0);

    /**
     * Cells in layer y 0 of HOST; the tests use x and z from 0 to 15.
     */
    private static MicroMachines.Cell cell(int x, int z) { return new MicroMachines.Cell(HOST, MicroDesign.index(x, 0, z)); }

    private BlockState at(MicroMachines.Cell c) { return MicroMachines.state(game.level, c); }

    private InteractionResult use(MicroMachines.Cell c, Direction face, ItemStack held, Direction facing) { return game.useOnCell(c, face, held, facing); }

    /**
     * The plain hand use: empty hand, top face, player facing south.
     */
    private InteractionResult use(MicroMachines.Cell c) { return use(c, Direction.UP, ItemStack.EMPTY, Direction.SOUTH); }

    /** Places a micro item of the block on the cell below c (the floor), the player facing the given way. */
    private void place(MicroMachines.Cell c, Block block, Direction facing) {
        // Targets the cell under c, which for layer 0 lies in the floor block, and clicks its top
        // so that the block lands in c.
        assertEquals(InteractionResult.SUCCESS, use(c.next(Direction.DOWN), Direction.UP, MicroItems.mark(new ItemStack(block)), facing));
    }

    @Test
    void circuitPassCarriesLeverPowerThroughWireToLamp() {
        place(cell(0, 0), Blocks.LEVER, Direction.SOUTH);
        place(cell(1, 0), Blocks.REDSTONE_WIRE, Direction.SOUTH);
        place(cell(2, 0), Blocks.REDSTONE_WIRE, Direction.SOUTH);
        place(cell(3, 0), Blocks.REDSTONE_LAMP, Direction.SOUTH);
        assertEquals(InteractionResult.SUCCESS, use(cell(0, 0)));
        game.tick(2);
        // The lever feeds the first wire 15, and each further wire cell loses one: 15, then 14.
        assertEquals(15, at(cell(1, 0)).getValue(BlockStateProperties.POWER));
        assertEquals(14, at(cell(2, 0)).getValue(BlockStateProperties.POWER));
        assertTrue(at(cell(3, 0)).getValue(BlockStateProperties.LIT));
    }

    @Test
    void sourcesAndSensorsPowerTheirNeighbours() {
        place(cell(0, 0), Blocks.STONE_PRESSURE_PLATE, Direction.SOUTH);
        place(cell(1, 0), Blocks.REDSTONE_LAMP, Direction.SOUTH);
        place(cell(0, 4), Blocks.TARGET, Direction.SOUTH);
        place(cell(8, 8), Blocks.SCULK_SENSOR, Direction.SOUTH);
        // The book starts 0.03 below the plate cell's centre, close to the bottom of a 0.0625-tall
        // cell, so it rests on the plate.
        Vec3 plate = MicroMachines.center(HOST, cell(0, 0).index());
        game.level.addFreshEntity(new ItemEntity(game.level, plate.x, plate.y - 0.03, plate.z, new ItemStack(Items.BOOK)));
        // The potion falls onto the centre of the target's top face.
        Vec3 target = MicroMachines.center(HOST, cell(0, 4).index());
        var potion = new ThrownSplashPotion(game.level, game.player, new ItemStack(Items.SPLASH_POTION));
        potion.setPos(target.add(0, 0.1, 0));
        potion.setDeltaMovement(new Vec3(0, -0.2, 0));
        game.level.addFreshEntity(potion);
        // Placing a cell two cells away is a vibration the sensor hears; the others are beyond its half-block range.
        place(cell(8, 10), Blocks.STONE, Direction.SOUTH);
        game.tick(4);
        assertTrue(at(cell(1, 0)).getValue(BlockStateProperties.LIT));
        // The potion strikes the target's top centre, which gives the full 15.
        assertEquals(15, at(cell(0, 4)).getValue(BlockStateProperties.POWER));
        assertEquals(SculkSensorPhase.ACTIVE, at(cell(8, 8)).getValue(BlockStateProperties.SCULK_SENSOR_PHASE));
        // Two cells is 0.125 blocks: 15 - (int) (15 * 0.125 / 0.5) = 15 - 3 = 12.
        assertEquals(12, at(cell(8, 8)).getValue(BlockStateProperties.POWER));
    }

    @Test
    void risingEdgeMakesDispenserPlaceACellAndLitTntBlast() {
        place(cell(0, 0), Blocks.LEVER, Direction.SOUTH);
        place(cell(1, 0), Blocks.DISPENSER, Direction.WEST);
        // Two marked stones in slot 0: enough for two rising edges.
        MicroMachines.get(game.level, cell(1, 0)).setItem(0, MicroItems.mark(new ItemStack(Blocks.STONE, 2)));
        use(cell(0, 0));
        game.tick(2);
        // The player faced west when placing, so the dispenser points east and puts the stone in
        // cell x 2.
        assertTrue(at(cell(2, 0)).is(Blocks.STONE));
        assertEquals(1, MicroMachines.get(game.level, cell(1, 0)).getItem(0).getCount());
        use(cell(0, 0));
        game.tick(2);
        use(cell(0, 0));
        game.tick(2);
        // The second use turns the lever off, which uses nothing; the third is the next rising
        // edge and uses the last stone.
        assertEquals(0, MicroMachines.get(game.level, cell(1, 0)).getItem(0).getCount(), "one item per rising edge");

        place(cell(8, 8), Blocks.LEVER, Direction.SOUTH);
        place(cell(9, 8), Blocks.TNT, Direction.SOUTH);
        place(cell(11, 8), Blocks.STONE, Direction.SOUTH);
        place(cell(12, 8), Blocks.STONE, Direction.SOUTH);
        use(cell(8, 8));
        // The TNT is still in place at 78 ticks and gone by 80.
        game.tick(78);
        assertTrue(at(cell(9, 8)).is(Blocks.TNT));
        game.tick(2);
        assertTrue(at(cell(9, 8)).isAir() && at(cell(8, 8)).isAir() && at(cell(11, 8)).isAir());
        // The blast clears the lever one cell west and the stone two cells east, but not the stone
        // three cells east.
        assertTrue(at(cell(12, 8)).is(Blocks.STONE), "three cells away is outside the blast");
    }

    @Test
    void stickyPistonPushesCellsAndPullsOneBack() {
        place(cell(0, 0), Blocks.LEVER, Direction.SOUTH);
        place(cell(1, 0), Blocks.STICKY_PISTON, Direction.WEST);
        place(cell(2, 0), Blocks.STONE, Direction.SOUTH);
        place(cell(3, 0), Blocks.COBBLESTONE, Direction.SOUTH);
        use(cell(0, 0));
        game.tick(2);
        // Extending puts the head in x 2 and pushes both blocks one cell east: stone to 3,
        // cobblestone to 4.
        assertTrue(at(cell(2, 0)).is(Blocks.PISTON_HEAD));
        assertTrue(at(cell(3, 0)).is(Blocks.STONE) && at(cell(4, 0)).is(Blocks.COBBLESTONE));
        use(cell(0, 0));
        game.tick(2);
        // Retracting pulls back only the stone next to the head; the cobblestone stays at 4 and x
        // 3 is left empty.
        assertTrue(at(cell(2, 0)).is(Blocks.STONE) && at(cell(3, 0)).isAir() && at(cell(4, 0)).is(Blocks.COBBLESTONE));
        assertFalse(at(cell(1, 0)).getValue(BlockStateProperties.EXTENDED));
    }

    @Test
    void bridgeCarriesMicroOutputToVanillaAndVanillaSignalIntoTheHost() {
        // Vanilla wire east of the host and a vanilla redstone block west of it exercise both
        // directions across the host faces.
        game.level.setBlockAndUpdate(HOST.relative(Direction.EAST), Blocks.REDSTONE_WIRE.defaultBlockState());
        game.level.setBlockAndUpdate(HOST.relative(Direction.WEST), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // The lever at x 15 sits at the host's east face, and the lamp at x 0 at its west face.
        place(cell(15, 0), Blocks.LEVER, Direction.SOUTH);
        place(cell(0, 0), Blocks.REDSTONE_LAMP, Direction.SOUTH);
        use(cell(15, 0));
        game.tick(2);
        // The host passes the micro lever's full 15 out as a vanilla signal, and the vanilla wire
        // east of it reaches 15.
        assertEquals(15, game.level.getSignal(HOST, Direction.WEST));
        assertEquals(15, game.level.getBlockState(HOST.relative(Direction.EAST)).getValue(BlockStateProperties.POWER));
        assertTrue(at(cell(0, 0)).getValue(BlockStateProperties.LIT));
        // A micro repeater locks a vanilla one at its side; a micro comparator's side input cuts a vanilla comparator in subtract mode.
        BlockPos south = HOST.relative(Direction.SOUTH), north = HOST.relative(Direction.NORTH);
        // A vanilla repeater south of the host and a vanilla subtract comparator north of it,
        // which the redstone block east of it powers first.
        game.level.setBlockAndUpdate(south, Blocks.REPEATER.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST));
        game.level.setBlockAndUpdate(north, Blocks.COMPARATOR.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST).setValue(BlockStateProperties.MODE_COMPARATOR, ComparatorMode.SUBTRACT));
        game.level.setBlockAndUpdate(north.relative(Direction.EAST), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertTrue(game.level.getBlockState(north).getValue(BlockStateProperties.POWERED));
        // The micro repeater in row 15 is on the south face, beside the vanilla repeater; the
        // micro comparator in row 0 is on the north face, beside the vanilla comparator.
        place(cell(8, 14), Blocks.REDSTONE_BLOCK, Direction.SOUTH);
        place(cell(8, 15), Blocks.REPEATER, Direction.SOUTH);
        place(cell(8, 1), Blocks.REDSTONE_BLOCK, Direction.SOUTH);
        place(cell(8, 0), Blocks.COMPARATOR, Direction.NORTH);
        game.tick(4);
        assertTrue(game.level.getBlockState(south).getValue(BlockStateProperties.LOCKED));
        assertFalse(game.level.getBlockState(north).getValue(BlockStateProperties.POWERED));
    }

    @Test
    void usingCellsByHandTogglesPressesOpensCyclesTunesAndLights() {
        place(cell(0, 0), Blocks.STONE_BUTTON, Direction.SOUTH);
        place(cell(2, 0), Blocks.OAK_DOOR, Direction.SOUTH);
        place(cell(4, 0), Blocks.REPEATER, Direction.SOUTH);
        place(cell(6, 0), Blocks.COMPARATOR, Direction.SOUTH);
        place(cell(8, 0), Blocks.NOTE_BLOCK, Direction.SOUTH);
        place(cell(10, 0), Blocks.TNT, Direction.SOUTH);
        // Uses the button, door, repeater, comparator and note block once each, at x 0, 2, 4, 6
        // and 8.
        for (int x = 0; x <= 8; x += 2) assertEquals(InteractionResult.SUCCESS, use(x == 2 ? cell(2, 0) : cell(x, 0)));
        assertTrue(at(cell(0, 0)).getValue(BlockStateProperties.POWERED));
        assertTrue(at(cell(2, 0)).getValue(BlockStateProperties.OPEN) && at(cell(2, 0).next(Direction.UP)).getValue(BlockStateProperties.OPEN));
        // One use moves the repeater delay from 1 to 2.
        assertEquals(2, at(cell(4, 0)).getValue(BlockStateProperties.DELAY));
        assertEquals(ComparatorMode.SUBTRACT, at(cell(6, 0)).getValue(BlockStateProperties.MODE_COMPARATOR));
        assertEquals(1, at(cell(8, 0)).getValue(BlockStateProperties.NOTE));
        var sound = (ClientboundSoundPacket) game.player.connection.sent.getLast();
        // Note 1 plays at 2^((1 - 12) / 12) = 2^(-11/12), about 0.53.
        assertEquals((float) Math.pow(2, -11 / 12.0), sound.pitch(), 1e-6);
        // Flint and steel lights the micro TNT, which is gone 80 ticks later (18 + 2 + 60).
        assertEquals(InteractionResult.SUCCESS, use(cell(10, 0), Direction.UP, new ItemStack(Items.FLINT_AND_STEEL), Direction.SOUTH));
        game.tick(18);
        assertTrue(at(cell(0, 0)).getValue(BlockStateProperties.POWERED));
        game.tick(2);
        assertFalse(at(cell(0, 0)).getValue(BlockStateProperties.POWERED), "a stone button is released after 10 passes");
        game.tick(60);
        assertTrue(at(cell(10, 0)).isAir());
    }

    @Test
    void doorsSpanTwoHostsStairsTurnCornersAndFencesConnect() {
        BlockPos wall = HOST.relative(Direction.EAST);
        game.level.setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
        // Cell x 0, y 15, z 4 of the stone block east of the host. Its west face puts the door in
        // host cell x 15, y 15, z 4, so the upper half has to go into the host above.
        var onWall = new MicroMachines.Cell(wall, MicroDesign.index(0, 15, 4));
        assertEquals(InteractionResult.SUCCESS, use(onWall, Direction.WEST, MicroItems.mark(new ItemStack(Blocks.OAK_DOOR)), Direction.SOUTH));
        var lower = onWall.next(Direction.WEST);
        assertEquals(DoubleBlockHalf.LOWER, at(lower).getValue(BlockStateProperties.DOUBLE_BLOCK_HALF));
        assertEquals(DoubleBlockHalf.UPPER, at(lower.next(Direction.UP)).getValue(BlockStateProperties.DOUBLE_BLOCK_HALF));
        assertEquals(HOST.above(), lower.next(Direction.UP).pos());

        place(cell(1, 1), Blocks.STONE_STAIRS, Direction.NORTH);
        place(cell(1, 0), Blocks.STONE_STAIRS, Direction.EAST);
        // A north-facing stair beside an east-facing one on its north side forms an OUTER_RIGHT
        // corner.
        assertEquals(StairsShape.OUTER_RIGHT, at(cell(1, 1)).getValue(BlockStateProperties.STAIRS_SHAPE));

        place(cell(5, 8), Blocks.OAK_FENCE, Direction.SOUTH);
        place(cell(6, 8), Blocks.OAK_FENCE, Direction.SOUTH);
        // The two fences connect east to west, and with nothing to the north, the north side stays
        // unconnected.
        assertTrue(at(cell(5, 8)).getValue(BlockStateProperties.EAST) && at(cell(6, 8)).getValue(BlockStateProperties.WEST));
        assertFalse(at(cell(5, 8)).getValue(BlockStateProperties.NORTH));
    }

    /**
     * One lever use followed by one pass (two ticks).
     */
    private void toggle(MicroMachines.Cell lever) { use(lever); game.tick(2); }

    @Test
    void repeatersDelayTorchesInvertAndCopperBulbsToggleOnRisingEdges() {
        place(cell(0, 2), Blocks.LEVER, Direction.SOUTH);
        place(cell(1, 2), Blocks.REPEATER, Direction.EAST);
        place(cell(2, 2), Blocks.REDSTONE_LAMP, Direction.SOUTH);
        // Raises the repeater delay to two passes before the lever is switched.
        use(cell(1, 2));
        // The repeater reads the lever's signal of the pass before, then waits its two passes.
        toggle(cell(0, 2));
        game.tick(2);
        assertFalse(at(cell(2, 2)).getValue(BlockStateProperties.LIT));
        game.tick(2);
        assertTrue(at(cell(2, 2)).getValue(BlockStateProperties.LIT));

        place(cell(5, 2), Blocks.REDSTONE_BLOCK, Direction.SOUTH);
        // A torch placed on top of the micro redstone block, so its powered support turns it off;
        // the torch at x 7 has no powered support and stays lit.
        use(cell(5, 2), Direction.UP, MicroItems.mark(new ItemStack(Blocks.REDSTONE_TORCH)), Direction.SOUTH);
        place(cell(7, 2), Blocks.REDSTONE_TORCH, Direction.SOUTH);
        game.tick(4);
        assertFalse(at(cell(5, 2).next(Direction.UP)).getValue(BlockStateProperties.LIT));
        assertTrue(at(cell(7, 2)).getValue(BlockStateProperties.LIT));

        place(cell(10, 2), Blocks.LEVER, Direction.SOUTH);
        place(cell(11, 2), Blocks.COPPER_BULB, Direction.SOUTH);
        toggle(cell(10, 2));
        // Rising edges toggle the bulb: on, then off at the second rising edge, while the falling
        // edge between them changes nothing.
        assertTrue(at(cell(11, 2)).getValue(BlockStateProperties.LIT));
        toggle(cell(10, 2));
        assertTrue(at(cell(11, 2)).getValue(BlockStateProperties.LIT), "falling edge keeps the bulb lit");
        toggle(cell(10, 2));
        assertFalse(at(cell(11, 2)).getValue(BlockStateProperties.LIT));
    }

    @Test
    void pistonRefusesThirteenCellsAndFunctionalBlocks() {
        place(cell(0, 5), Blocks.LEVER, Direction.SOUTH);
        place(cell(1, 5), Blocks.PISTON, Direction.WEST);
        // Thirteen stones from x 2 to 14 are too many for the piston, so it does not extend.
        for (int x = 2; x <= 14; x++) place(cell(x, 5), Blocks.STONE, Direction.SOUTH);
        place(cell(0, 8), Blocks.LEVER, Direction.SOUTH);
        place(cell(1, 8), Blocks.PISTON, Direction.WEST);
        place(cell(2, 8), Blocks.REDSTONE_LAMP, Direction.SOUTH);
        toggle(cell(0, 5));
        toggle(cell(0, 8));
        // Nothing moved: the row still ends at x 14, and x 15 is air.
        assertTrue(at(cell(2, 5)).is(Blocks.STONE) && at(cell(14, 5)).is(Blocks.STONE) && at(cell(15, 5)).isAir());
        assertFalse(at(cell(1, 5)).getValue(BlockStateProperties.EXTENDED));
        // The lamp is a functional block; the piston does not push it and stays retracted.
        assertTrue(at(cell(2, 8)).is(Blocks.REDSTONE_LAMP));
        assertFalse(at(cell(1, 8)).getValue(BlockStateProperties.EXTENDED));
    }

    @Test
    void doorsFollowSignalEdgesIronRefusesHandsAndDaylightInverts() {
        place(cell(0, 10), Blocks.IRON_DOOR, Direction.SOUTH);
        use(cell(0, 10));
        assertFalse(at(cell(0, 10)).getValue(BlockStateProperties.OPEN), "iron doors don't open by hand");

        place(cell(3, 10), Blocks.OAK_DOOR, Direction.SOUTH);
        place(cell(4, 10), Blocks.LEVER, Direction.SOUTH);
        // The door is opened by hand first; the rising edge keeps it open, and the falling edge
        // closes both halves.
        use(cell(3, 10));
        toggle(cell(4, 10));
        assertTrue(at(cell(3, 10)).getValue(BlockStateProperties.OPEN));
        toggle(cell(4, 10));
        assertFalse(at(cell(3, 10)).getValue(BlockStateProperties.OPEN) || at(cell(3, 10).next(Direction.UP)).getValue(BlockStateProperties.OPEN));

        place(cell(8, 10), Blocks.DAYLIGHT_DETECTOR, Direction.SOUTH);
        place(cell(9, 10), Blocks.REDSTONE_LAMP, Direction.SOUTH);
        // The detector alone lights the lamp; using it switches it to inverted, which turns the
        // lamp off.
        game.tick(2);
        assertTrue(at(cell(9, 10)).getValue(BlockStateProperties.LIT));
        use(cell(8, 10));
        game.tick(2);
        assertFalse(at(cell(9, 10)).getValue(BlockStateProperties.LIT));

        place(cell(12, 10), Blocks.OAK_BUTTON, Direction.SOUTH);
        use(cell(12, 10));
        game.tick(28);
        // Still pressed at 28 ticks and released at 30: 15 passes.
        assertTrue(at(cell(12, 10)).getValue(BlockStateProperties.POWERED), "wooden buttons hold 15 passes");
        game.tick(2);
        assertFalse(at(cell(12, 10)).getValue(BlockStateProperties.POWERED));
    }

    @Test
    void dustCrossesTheHostFaceLosingOneEachWay() {
        game.level.setBlockAndUpdate(HOST.relative(Direction.EAST), Blocks.REDSTONE_WIRE.defaultBlockState());
        game.level.setBlockAndUpdate(HOST.relative(Direction.WEST), Blocks.REDSTONE_WIRE.defaultBlockState());
        // The redstone block two blocks west powers the vanilla wire west of the host.
        game.level.setBlockAndUpdate(HOST.relative(Direction.WEST).relative(Direction.WEST), Blocks.REDSTONE_BLOCK.defaultBlockState());
        place(cell(13, 0), Blocks.LEVER, Direction.SOUTH);
        place(cell(14, 0), Blocks.REDSTONE_WIRE, Direction.SOUTH);
        place(cell(15, 0), Blocks.REDSTONE_WIRE, Direction.SOUTH);
        place(cell(0, 0), Blocks.REDSTONE_WIRE, Direction.SOUTH);
        toggle(cell(13, 0));
        // Lever → wire 15 at 15 → wire 15 at 14; crossing the east face costs one, so the vanilla
        // wire gets 13.
        assertEquals(14, at(cell(15, 0)).getValue(BlockStateProperties.POWER));
        assertEquals(13, game.level.getBlockState(HOST.relative(Direction.EAST)).getValue(BlockStateProperties.POWER));
        // The west input reads 14 only when any signal counts; with diodes only, dust gives 0.
        assertEquals(14, game.level.getControlInputSignal(HOST, Direction.WEST, false));
        assertEquals(0, game.level.getControlInputSignal(HOST, Direction.WEST, true), "dust is no diode");
        // The micro wire at x 0 gets 14 from the west side, one less than the vanilla side
        // supplies.
        assertEquals(14, at(cell(0, 0)).getValue(BlockStateProperties.POWER));
    }

    @Test
    void dropperDropsItemsAndDispensedFlintAndSteelLightsTnt() {
        place(cell(0, 4), Blocks.LEVER, Direction.SOUTH);
        place(cell(1, 4), Blocks.DROPPER, Direction.WEST);
        MicroMachines.get(game.level, cell(1, 4)).setItem(0, MicroItems.mark(new ItemStack(Blocks.STONE)));
        place(cell(0, 12), Blocks.LEVER, Direction.SOUTH);
        place(cell(1, 12), Blocks.DISPENSER, Direction.WEST);
        place(cell(2, 12), Blocks.TNT, Direction.SOUTH);
        MicroMachines.get(game.level, cell(1, 12)).setItem(0, MicroItems.mark(new ItemStack(Items.FLINT_AND_STEEL)));
        toggle(cell(0, 4));
        toggle(cell(0, 12));
        // The dropper throws the stone out as an item entity and leaves the cell empty.
        assertTrue(at(cell(2, 4)).isAir());
        assertTrue(game.level.getEntitiesOfClass(ItemEntity.class, null).stream().anyMatch(e -> e.getItem().is(Blocks.STONE.asItem())));
        // The dispensed flint and steel is used, not consumed, so it stays in the slot.
        assertTrue(MicroMachines.get(game.level, cell(1, 12)).getItem(0).is(Items.FLINT_AND_STEEL));
        // Counting the toggle's two ticks, the lit TNT is gone at 80 ticks.
        game.tick(78);
        assertTrue(at(cell(2, 12)).isAir());
    }

    @Test
    void observersPulsePoweredRailsCarryPowerAndTrapdoorsAndGatesFollow() {
        place(cell(0, 14), Blocks.LEVER, Direction.SOUTH);
        for (int x = 1; x <= 3; x++) place(cell(x, 14), Blocks.POWERED_RAIL, Direction.SOUTH);
        place(cell(10, 14), Blocks.LEVER, Direction.SOUTH);
        place(cell(11, 14), Blocks.OAK_TRAPDOOR, Direction.SOUTH);
        place(cell(10, 15), Blocks.OAK_FENCE_GATE, Direction.SOUTH);
        place(cell(6, 12), Blocks.OBSERVER, Direction.SOUTH);
        place(cell(6, 13), Blocks.REDSTONE_LAMP, Direction.SOUTH);
        toggle(cell(0, 14));
        toggle(cell(10, 14));
        // Power passes along all three powered rails from the lever to x 3.
        assertTrue(at(cell(3, 14)).getValue(BlockStateProperties.POWERED));
        assertTrue(at(cell(11, 14)).getValue(BlockStateProperties.OPEN) && at(cell(10, 15)).getValue(BlockStateProperties.OPEN));
        // The observer has seen no change yet, so the lamp is still off.
        assertFalse(at(cell(6, 13)).getValue(BlockStateProperties.LIT));
        // A stone placed at z 11, in front of the observer at z 12, starts a pulse into the lamp
        // at z 13.
        place(cell(6, 11), Blocks.STONE, Direction.SOUTH);
        game.tick(2);
        assertTrue(at(cell(6, 13)).getValue(BlockStateProperties.LIT));
        game.tick(4);
        assertFalse(at(cell(6, 13)).getValue(BlockStateProperties.LIT), "the pulse lasts two passes");
    }

    @Test
    void tripwireAndLightningRodSense() {
        // The hooks at x 0 and x 4 face each other across wires at x 1 to 3.
        place(cell(0, 6), Blocks.TRIPWIRE_HOOK, Direction.WEST);
        for (int x = 1; x <= 3; x++) place(cell(x, 6), Blocks.TRIPWIRE, Direction.SOUTH);
        place(cell(4, 6), Blocks.TRIPWIRE_HOOK, Direction.EAST);
        place(cell(0, 7), Blocks.REDSTONE_LAMP, Direction.SOUTH);
        place(cell(8, 6), Blocks.LIGHTNING_ROD, Direction.SOUTH);
        place(cell(9, 6), Blocks.REDSTONE_LAMP, Direction.SOUTH);
        game.tick(2);
        // The wire becomes ATTACHED once both hooks connect, but nothing is powered before the
        // trip.
        assertTrue(at(cell(2, 6)).getValue(BlockStateProperties.ATTACHED));
        assertFalse(at(cell(0, 7)).getValue(BlockStateProperties.LIT));
        Vec3 wire = MicroMachines.center(HOST, cell(2, 6).index());
        // The book trips the middle wire; the bolt strikes the rod cell.
        game.level.addFreshEntity(new ItemEntity(game.level, wire.x, wire.y - 0.03, wire.z, new ItemStack(Items.BOOK)));
        var bolt = new LightningBolt(EntityTypes.LIGHTNING_BOLT, game.level);
        bolt.setPos(MicroMachines.center(HOST, cell(8, 6).index()));
        game.level.addFreshEntity(bolt);
        game.tick(2);
        assertTrue(at(cell(0, 6)).getValue(BlockStateProperties.POWERED) && at(cell(4, 6)).getValue(BlockStateProperties.POWERED));
        assertTrue(at(cell(0, 7)).getValue(BlockStateProperties.LIT));
        assertTrue(at(cell(8, 6)).getValue(BlockStateProperties.POWERED) && at(cell(9, 6)).getValue(BlockStateProperties.LIT));
    }

    private boolean heard(net.minecraft.sounds.SoundEvent sound) {
        // True when any sound packet sent to the player carries this event.
        return game.player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSoundPacket s && s.sound().value() == sound);
    }

    @Test
    void smallStepsReachSensorsWhoseFrequencyComparatorsReadAndShriekersAnswer() {
        place(cell(8, 8), Blocks.SCULK_SENSOR, Direction.SOUTH);
        place(cell(9, 8), Blocks.SCULK_SHRIEKER, Direction.SOUTH);
        place(cell(7, 8), Blocks.COMPARATOR, Direction.WEST);
        place(cell(6, 8), Blocks.REDSTONE_WIRE, Direction.SOUTH);
        place(cell(2, 2), Blocks.CALIBRATED_SCULK_SENSOR, Direction.SOUTH);
        place(cell(12, 2), Blocks.CALIBRATED_SCULK_SENSOR, Direction.SOUTH);
        place(cell(12, 3), Blocks.LEVER, Direction.SOUTH);
        use(cell(12, 3));
        // Vibrations of the building above are long over when the player walks.
        game.tick(60);
        assertEquals(SculkSensorPhase.INACTIVE, at(cell(8, 8)).getValue(BlockStateProperties.SCULK_SENSOR_PHASE));
        // Three steps south; the first two are sneaking (z < 0.3), and only the step to 0.3 is
        // not.
        for (double z : new double[] {0.1, 0.2, 0.3}) {
            game.player.setShiftKeyDown(z < 0.3);
            game.player.setPos(new Vec3(0.5, 1, z));
            game.player.setOnGround(true);
            game.tick(1);
        }
        game.tick(8);
        // Only the step to 0.3 (0.24 away) was not taken carefully: power 15 - (int) (15 * 0.24 / 0.5).
        assertEquals(SculkSensorPhase.ACTIVE, at(cell(8, 8)).getValue(BlockStateProperties.SCULK_SENSOR_PHASE));
        assertEquals(8, at(cell(8, 8)).getValue(BlockStateProperties.POWER));
        // The comparator behind the sensor reads the step frequency 1, and the wire after it shows
        // 1.
        assertEquals(1, at(cell(6, 8)).getValue(BlockStateProperties.POWER), "a comparator reads the step's frequency");
        // The shrieker beside the active sensor shrieks, and the player is sent its sound.
        assertTrue(at(cell(9, 8)).getValue(BlockStateProperties.SHRIEKING) && heard(SoundEvents.SCULK_SHRIEKER_SHRIEK));
        assertEquals(SculkSensorPhase.ACTIVE, at(cell(2, 2)).getValue(BlockStateProperties.SCULK_SENSOR_PHASE));
        // The calibrated sensor at x 2 has no back input and hears the step; the one at x 12 gets
        // 15 from the lever behind it, which filters out frequency 1.
        assertEquals(SculkSensorPhase.INACTIVE, at(cell(12, 2)).getValue(BlockStateProperties.SCULK_SENSOR_PHASE), "15 at its back filters out frequency 1");
    }

    /** Places a lever on the floor at x, and beside it, at x + 1, the block, facing east. */
    private MicroStation leverAnd(int x, int z, Block block, ItemStack... items) {
        place(cell(x, z), Blocks.LEVER, Direction.SOUTH);
        place(cell(x + 1, z), block, Direction.WEST);
        var station = MicroMachines.get(game.level, cell(x + 1, z));
        for (int i = 0; i < items.length; i++) station.setItem(i, MicroItems.mark(items[i]));
        return station;
    }

    @Test
    void risingEdgesMakeDispensersUseBucketsAndBoneMealAndCraftersCraft() {
        var pourer = leverAnd(0, 0, Blocks.DISPENSER, new ItemStack(Items.WATER_BUCKET));
        var crafter = leverAnd(0, 8, Blocks.CRAFTER, new ItemStack(Blocks.DIRT), new ItemStack(Items.POTION));
        var unknown = leverAnd(0, 12, Blocks.CRAFTER, new ItemStack(Blocks.DIRT));
        var farmland = cell(10, 12);
        // The farmland and the wheat above it are committed straight into the cells, without
        // placement by hand.
        MicroPlants.commit(game.level, java.util.Map.of(farmland, Blocks.FARMLAND.defaultBlockState(), farmland.next(Direction.UP), Blocks.WHEAT.defaultBlockState()), null);
        place(cell(8, 12), Blocks.STONE, Direction.SOUTH);
        place(cell(9, 12), Blocks.STONE, Direction.SOUTH);
        var up = Direction.UP;
        place(cell(8, 12).next(up), Blocks.LEVER, Direction.SOUTH);
        // The dispenser stands on stone at layer 1 and faces east, onto the wheat cell above the
        // farmland.
        place(cell(9, 12).next(up), Blocks.DISPENSER, Direction.WEST);
        var mealer = MicroMachines.get(game.level, cell(9, 12).next(up));
        mealer.setItem(0, MicroItems.mark(new ItemStack(Items.BONE_MEAL, 2)));
        for (var lever : java.util.List.of(cell(0, 0), cell(0, 8), cell(0, 12), cell(8, 12).next(up))) use(lever);
        game.tick(2);
        // The bucket pours micro water into x 2 and leaves a marked empty bucket.
        assertTrue(at(cell(2, 0)).is(MicroFluids.WATER));
        assertTrue(pourer.getItem(0).is(Items.BUCKET) && MicroItems.isMicro(pourer.getItem(0)));
        assertTrue(at(farmland.next(up)).getValue(CropBlock.AGE) > 0);
        assertEquals(1, mealer.getItem(0).getCount());
        // Dirt and a potion make mud, which drops as a micro item and empties the crafter.
        assertTrue(crafter.isEmpty());
        assertTrue(game.level.getEntitiesOfClass(ItemEntity.class, null).stream().anyMatch(e -> e.getItem().is(Blocks.MUD.asItem()) && MicroItems.isMicro(e.getItem())));
        assertTrue(heard(SoundEvents.CRAFTER_CRAFT) && heard(SoundEvents.CRAFTER_FAIL));
        // The crafter without a recipe plays the fail sound and keeps its dirt.
        assertEquals(1, unknown.getItem(0).getCount(), "no recipe, nothing used");
        toggle(cell(0, 0));
        toggle(cell(0, 0));
        // The second pair of toggles gives a new rising edge, on which the empty bucket takes the
        // water back.
        assertTrue(at(cell(2, 0)).isAir());
        assertTrue(pourer.getItem(0).is(Items.WATER_BUCKET), "an empty bucket takes the source back up");
    }

    @Test
    void comparatorsReadContainersAndCompareOrSubtractWhileAnOpenTrappedChestSignals() {
        // The east comparator reads chest A (9 of 27 slots full: 5); the side one reads chest B (one item: 1).
        place(cell(0, 0), Blocks.CHEST, Direction.SOUTH);
        place(cell(1, 0), Blocks.COMPARATOR, Direction.EAST);
        place(cell(2, 0), Blocks.REDSTONE_WIRE, Direction.SOUTH);
        place(cell(1, 2), Blocks.CHEST, Direction.SOUTH);
        place(cell(1, 1), Blocks.COMPARATOR, Direction.NORTH);
        // 9 of 27 slots full: 1 + (int) (14 * 9 / 27) = 5; chest B, with one stone of 64: 1 +
        // (int) (14 * (1/64) / 27) = 1.
        for (int i = 0; i < 9; i++) MicroMachines.get(game.level, cell(0, 0)).setItem(i, MicroItems.mark(new ItemStack(Blocks.STONE, 64)));
        MicroMachines.get(game.level, cell(1, 2)).setItem(0, MicroItems.mark(new ItemStack(Blocks.STONE)));
        game.tick(4);
        assertEquals(5, at(cell(2, 0)).getValue(BlockStateProperties.POWER));
        use(cell(1, 0));
        game.tick(2);
        // Switching to subtract mode gives 5 - 1 = 4.
        assertEquals(4, at(cell(2, 0)).getValue(BlockStateProperties.POWER));

        place(cell(8, 8), Blocks.TRAPPED_CHEST, Direction.SOUTH);
        place(cell(9, 8), Blocks.REDSTONE_LAMP, Direction.SOUTH);
        // Opening the trapped chest by hand powers the lamp beside it, and closing it turns the
        // lamp off.
        assertEquals(InteractionResult.SUCCESS, use(cell(8, 8)));
        game.tick(2);
        assertTrue(at(cell(9, 8)).getValue(BlockStateProperties.LIT));
        game.player.closeContainer();
        game.tick(2);
        assertFalse(at(cell(9, 8)).getValue(BlockStateProperties.LIT));
    }

    @Test
    void wallTorchesInvertTheirSupportAndBurnOutWhenToggledTooFast() {
        place(cell(4, 5), Blocks.STONE, Direction.SOUTH);
        var torch = MicroItems.mark(new ItemStack(Blocks.REDSTONE_TORCH));
        // A torch on the stone's east face becomes a wall torch in x 5 that faces east.
        assertEquals(InteractionResult.SUCCESS, use(cell(4, 5), Direction.EAST, torch, Direction.SOUTH));
        assertEquals(Direction.EAST, at(cell(5, 5)).getValue(BlockStateProperties.HORIZONTAL_FACING));
        place(cell(3, 5), Blocks.LEVER, Direction.SOUTH);
        place(cell(6, 5), Blocks.REDSTONE_LAMP, Direction.SOUTH);
        game.tick(2);
        assertTrue(at(cell(5, 5)).getValue(BlockStateProperties.LIT) && at(cell(6, 5)).getValue(BlockStateProperties.LIT));
        // The lever powers the stone behind the torch, so the torch and its lamp go off.
        toggle(cell(3, 5));
        game.tick(2);
        assertFalse(at(cell(5, 5)).getValue(BlockStateProperties.LIT) || at(cell(6, 5)).getValue(BlockStateProperties.LIT));
        // Lighting on placement was the first change; the eighth within the window burns it out.
        for (int i = 0; i < 5; i++) { toggle(cell(3, 5)); game.tick(2); }
        assertTrue(at(cell(5, 5)).getValue(BlockStateProperties.LIT));
        toggle(cell(3, 5));
        toggle(cell(3, 5));
        game.tick(2);
        // The eighth change inside the window burns the torch out, so it stays off even though its
        // support is unpowered.
        assertFalse(at(cell(5, 5)).getValue(BlockStateProperties.LIT), "burnt out although its support is off");
        game.tick(150);
        assertFalse(at(cell(5, 5)).getValue(BlockStateProperties.LIT));
        game.tick(10);
        // Off at 150 ticks and lit again by 160: 80 passes.
        assertTrue(at(cell(5, 5)).getValue(BlockStateProperties.LIT), "relit after 80 passes");
    }
}
