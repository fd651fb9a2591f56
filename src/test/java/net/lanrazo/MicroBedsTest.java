/*
 * Tests micro beds placed by a small player inside a host block. The cases cover a bed laid out as
 * foot and head cells, including one that crosses into the host to the south; refusal when the
 * head cell is taken; removal of both halves when either half breaks; sleeping, waking and the
 * micro-bed respawn point. The helpers place a held marked bed, read cell states and break a cell
 * by creative micro-mining. Each test starts from MicroMachinesTest.small(), so all of them share
 * its host and floor.
 */
package net.lanrazo;

import static org.junit.jupiter.api.Assertions.*;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AbstractBedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class MicroBedsTest {
    /**
     * Shares the host position with MicroMachinesTest, so the floor and cells built by small()
     * line up with the coordinates used here.
     */
    static final BlockPos HOST = MicroMachinesTest.HOST;

    /** The small player, facing south, places a held micro bed on the stone below the point aimed at. */
    static InteractionResult placeBed(StandIn game, Vec3 floor) {
        // MicroItems.mark turns the vanilla bed stack into the micro item that placement expects.
        game.player.setItemInHand(InteractionHand.MAIN_HAND, MicroItems.mark(new ItemStack(Blocks.RED_BED)));
        game.lookAt(floor);
        // The click hits the top face of the block under HOST, and the aimed point picks the cell;
        // the asserts below show x 0.53 → 8 (8.48) and z 0.6 → 9 (9.6) in sixteenths.
        return game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(floor, Direction.UP, HOST.below(), false));
    }

    static BlockState at(StandIn game, BlockPos host, int index) {
        return MicroMachines.state(game.level, new MicroMachines.Cell(host, index));
    }

    static BedPart part(StandIn game, BlockPos host, int index) {
        return at(game, host, index).getValue(AbstractBedBlock.PART);
    }

    /**
     * Breaks one cell the way the client would: attack the host, Input(true) for one tick, then
     * Input(false). Instabuild makes the single tick enough and is turned off afterwards so later
     * steps run without it.
     */
    static void breakCell(StandIn game, BlockPos host, int index) {
        game.player.getAbilities().instabuild = true;
        game.lookAt(MicroMachines.center(host, index));
        game.player.gameMode.attackBlock(host, Direction.UP);
        // The message is received straight on the server, in place of the client tick hook that
        // would send it.
        ServerPlayNetworking.receive(game.player, new MicroMining.Input(true));
        game.tick(1);
        ServerPlayNetworking.receive(game.player, new MicroMining.Input(false));
        game.player.getAbilities().instabuild = false;
    }

    @Test
    void microBedIsPlacedAsTwoCellsAndBreakingOneHalfRemovesTheOther() {
        var game = MicroMachinesTest.small();
        // The bed faces south like the player, so the head lies one cell south of the foot: z 9 →
        // 10.
        assertEquals(InteractionResult.SUCCESS, placeBed(game, new Vec3(0.53, 64, 0.6)));
        int foot = MicroDesign.index(8, 0, 9), head = MicroDesign.index(8, 0, 10);
        assertEquals(BedPart.FOOT, part(game, HOST, foot));
        assertEquals(BedPart.HEAD, part(game, HOST, head));
        assertEquals(Direction.SOUTH, at(game, HOST, head).getValue(AbstractBedBlock.FACING));
        // Placing consumes the held bed.
        assertTrue(game.player.getMainHandItem().isEmpty());
        breakCell(game, HOST, head);
        assertTrue(at(game, HOST, foot).isAir() && at(game, HOST, head).isAir());
    }

    @Test
    void bedAcrossTwoHostsAndPlacementRefusals() {
        var game = MicroMachinesTest.small();
        game.level.setBlockAndUpdate(HOST.offset(0, -1, 1), Blocks.STONE.defaultBlockState());
        game.player.setPos(0.53, 64, 0.6);
        // z 0.97 gives cell row 15 (15.52), the last row of HOST, so the head in row 0 has to go
        // into the host to the south.
        assertEquals(InteractionResult.SUCCESS, placeBed(game, new Vec3(0.53, 64, 0.97)));
        BlockPos south = HOST.offset(0, 0, 1);
        int foot = MicroDesign.index(8, 0, 15), head = MicroDesign.index(8, 0, 0);
        assertEquals(BedPart.FOOT, part(game, HOST, foot));
        assertEquals(BedPart.HEAD, part(game, south, head));
        // partner resolves the head back to its foot across the host border.
        assertEquals(new MicroMachines.Cell(HOST, foot), MicroBeds.partner(game.level, new MicroMachines.Cell(south, head), at(game, south, head)));
        // The head's cell is taken: nothing is placed and the bed is kept.
        game.player.setPos(0.3, 64, 0.6);
        // A furnace in the south host at x 4, z 0 blocks the head cell of a bed aimed at x 0.28
        // (4.48 → cell 4).
        MicroMachinesTest.machine(game, south, MicroDesign.index(4, 0, 0), Blocks.FURNACE);
        assertEquals(InteractionResult.FAIL, placeBed(game, new Vec3(0.28, 64, 0.97)));
        // The foot cell stays air, so no lone half is left behind.
        assertTrue(at(game, HOST, MicroDesign.index(4, 0, 15)).isAir());
        assertFalse(game.player.getMainHandItem().isEmpty());
        // Breaking the foot across the border removes the head too.
        game.player.setPos(0.53, 64, 0.6);
        breakCell(game, HOST, foot);
        assertTrue(at(game, south, head).isAir());
    }

    @Test
    void smallPlayerSleepsInMicroBedIsWokenAndRespawnsThere() {
        var game = MicroMachinesTest.small();
        // Night time, so using the bed leads to sleep rather than only setting the spawn, as the
        // daytime case in the last test shows.
        game.level.dayTime = 14000;
        placeBed(game, new Vec3(0.53, 64, 0.6));
        int head = MicroDesign.index(8, 0, 10);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The bed is used with an empty hand, so the use is not taken as another placement.
        assertEquals(InteractionResult.SUCCESS, MicroMachinesTest.use(game, HOST, head));
        var player = game.player;
        assertTrue(player.isSleeping());
        assertEquals(Pose.SLEEPING, player.getPose());
        var bed = new MicroBedSleep.Bed(GlobalPos.of(game.level.dimension(), HOST), head);
        assertEquals(MicroBedSleep.position(game.level, bed), player.position());
        // The sleeping box at 1/16 of vanilla's 0.2 width: 0.0125.
        assertEquals(0.2 / 16, player.getBoundingBox().getXsize(), 1e-6);
        assertEquals(Direction.SOUTH, player.getBedOrientation());
        assertTrue(at(game, HOST, head).getValue(AbstractBedBlock.OCCUPIED));
        // The SPAWN attachment records this bed as the respawn point.
        assertEquals(bed, player.getAttached(MicroBedSleep.SPAWN));

        // Killed in bed, the player respawns at the micro bed; small again, sleeps there again.
        player.hurtServer(game.level, player.damageSources().fall(), 100);
        // game.as rebinds the helper to the new player object the respawn returns.
        game = game.as(game.server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED));
        player = game.player;
        assertEquals(MicroBedSleep.position(game.level, bed), player.position());
        // Shrinking is given again (duration -1, without end) so the respawned player can use the
        // micro bed.
        player.addEffect(new MobEffectInstance(LanraZo.SHRINKING, -1, 0));
        player.setPos(0.53, 64, 0.3);
        MicroMachinesTest.use(game, HOST, head);
        assertTrue(player.isSleeping());

        // Breaking the foot removes the head the player sleeps in; the tick that follows wakes the
        // player.
        breakCell(game, HOST, MicroDesign.index(8, 0, 9));
        game.tick(1);
        assertFalse(player.isSleeping());
        assertNull(player.getAttached(MicroBedSleep.ACTIVE));
        assertEquals(Pose.STANDING, player.getPose());
        player.hurtServer(game.level, player.damageSources().fall(), 100);
        // With the bed gone, respawn falls back to the level spawn.
        assertEquals(Vec3.atBottomCenterOf(game.level.spawnPos), game.server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED).position());
    }

    @Test
    void sleepRefusalsWakeRulesAndSpawnReplacement() {
        var game = MicroMachinesTest.small();
        placeBed(game, new Vec3(0.53, 64, 0.6));
        int foot = MicroDesign.index(8, 0, 9);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // By day: the spawn is set, but no sleep.
        MicroMachinesTest.use(game, HOST, foot);
        assertFalse(game.player.isSleeping());
        assertNull(game.player.getAttached(MicroBedSleep.ACTIVE));
        assertNotNull(game.player.getAttached(MicroBedSleep.SPAWN));
        // Another player sleeping there makes it occupied.
        game.level.dayTime = 14000;
        // A second small player takes the bed first so that it is occupied when the first player
        // tries it.
        var other = new ServerPlayer(game.server, game.level, "Other");
        game.server.getPlayerList().placeNewPlayer(other);
        other.addEffect(new net.minecraft.world.effect.MobEffectInstance(LanraZo.SHRINKING, -1, 0));
        game.lookAt(MicroMachines.center(HOST, foot));
        other.setPos(game.player.position());
        other.setYRot(game.player.getYRot());
        other.setXRot(game.player.getXRot());
        // The other player clicks the foot cell from the first player's position and look, so it
        // hits the same bed.
        assertEquals(InteractionResult.SUCCESS, other.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(MicroMachines.center(HOST, foot), Direction.UP, HOST, false)));
        assertTrue(other.isSleeping());
        MicroMachinesTest.use(game, HOST, foot);
        assertFalse(game.player.isSleeping());
        // A sleeper who grows back to full size is woken.
        other.removeEffect(LanraZo.SHRINKING);
        // Two ticks without shrinking are enough to wake the grown sleeper.
        game.tick(2);
        assertFalse(other.isSleeping());
        // Waking clears OCCUPIED on the bed cell.
        assertFalse(at(game, HOST, foot).getValue(AbstractBedBlock.OCCUPIED));
        // Setting another respawn point drops the micro bed spawn.
        game.player.setRespawnPosition(null, false);
        assertNull(game.player.getAttached(MicroBedSleep.SPAWN));
    }
}
