/*
 * Picks and plays block sounds for changes inside micro cells and for shrunk players walking.
 * transition compares two states of one block and returns the sound for the property that flipped,
 * or null. play emits that sound on the server at the cell's centre. storage maps containers to
 * their open or close sound. footsteps keeps stride state per player between calls and plays a
 * faint step once enough ground is covered.
 */
package net.lanrazo;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BasePressurePlateBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.lanrazo.mixin.ButtonSoundAccessor;
import net.lanrazo.mixin.GateSoundAccessor;
import net.lanrazo.mixin.PlateSoundAccessor;
import net.lanrazo.mixin.TrapDoorSoundAccessor;

public final class MicroSounds {

    /**
     * Returns null when the block itself changed or no handled property flipped. The checks run in
     * the order OPEN, POWERED, POWER, EXTENDED, and the first match wins. A block with OPEN that
     * is not a door, trapdoor or gate falls through to the later checks.
     */
    public static SoundEvent transition(BlockState before, BlockState after) {
        if (!before.is(after.getBlock())) {
            return null;
        }
        var block = after.getBlock();
        // Here before holds the same block as after, so it carries the same properties and reading
        // OPEN from it cannot miss.
        if (after.hasProperty(BlockStateProperties.OPEN) && before.getValue(BlockStateProperties.OPEN) != after.getValue(BlockStateProperties.OPEN)) {
            boolean open = after.getValue(BlockStateProperties.OPEN);
            if (block instanceof DoorBlock door) {
                // Only the lower half returns a sound, so a door whose two halves both flip plays
                // once.
                return after.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER ? null : (open ? door.type().doorOpen() : door.type().doorClose());
            }
            if (block instanceof TrapDoorBlock) {
                var type = ((TrapDoorSoundAccessor) block).lanrazo$soundType();
                return open ? type.trapdoorOpen() : type.trapdoorClose();
            }
            if (block instanceof FenceGateBlock) {
                var type = ((GateSoundAccessor) block).lanrazo$soundType();
                return open ? type.fenceGateOpen() : type.fenceGateClose();
            }
        }
        if (after.hasProperty(BlockStateProperties.POWERED) && before.getValue(BlockStateProperties.POWERED) != after.getValue(BlockStateProperties.POWERED)) {
            boolean on = after.getValue(BlockStateProperties.POWERED);
            if (block instanceof LeverBlock) {
                return SoundEvents.LEVER_CLICK;
            }
            if (block instanceof ButtonBlock) {
                var type = ((ButtonSoundAccessor) block).lanrazo$soundType();
                return on ? type.buttonClickOn() : type.buttonClickOff();
            }
            if (block instanceof BasePressurePlateBlock) {
                var type = ((PlateSoundAccessor) block).lanrazo$soundType();
                return on ? type.pressurePlateClickOn() : type.pressurePlateClickOff();
            }
        }
        // Plates without POWERED carry a 0 to 15 POWER level, and only a crossing between zero and
        // nonzero counts. Going from 0 to 4 clicks on, while going from 4 to 9 returns null.
        if (block instanceof BasePressurePlateBlock && after.hasProperty(BlockStateProperties.POWER) && (before.getValue(BlockStateProperties.POWER) > 0) != (after.getValue(BlockStateProperties.POWER) > 0)) {
            var type = ((PlateSoundAccessor) block).lanrazo$soundType();
            return after.getValue(BlockStateProperties.POWER) > 0 ? type.pressurePlateClickOn() : type.pressurePlateClickOff();
        }
        if (block instanceof PistonBaseBlock && before.getValue(PistonBaseBlock.EXTENDED) != after.getValue(PistonBaseBlock.EXTENDED)) {
            return after.getValue(PistonBaseBlock.EXTENDED) ? SoundEvents.PISTON_EXTEND : SoundEvents.PISTON_CONTRACT;
        }
        return null;
    }

    public static void play(Level level, MicroMachines.Cell cell, SoundEvent sound) {
        // Null means transition or storage found nothing. Clients return here, so only the server
        // emits the sound.
        if (sound == null || level.isClientSide()) {
            return;
        }
        Vec3 at = MicroMachines.center(cell.pos(), cell.index());
        // With a null player the sound reaches everyone nearby. Volume 0.35 and pitch 1.25 make it
        // quieter and higher than usual.
        level.playSound(null, at.x, at.y, at.z, sound, SoundSource.BLOCKS, 0.35F, 1.25F);
    }

    public static SoundEvent storage(BlockState state, boolean open) {
        if (state.is(Blocks.ENDER_CHEST)) {
            return open ? SoundEvents.ENDER_CHEST_OPEN : SoundEvents.ENDER_CHEST_CLOSE;
        }
        if (state.getBlock() instanceof ChestBlock) {
            return open ? SoundEvents.CHEST_OPEN : SoundEvents.CHEST_CLOSE;
        }
        if (state.is(Blocks.BARREL)) {
            return open ? SoundEvents.BARREL_OPEN : SoundEvents.BARREL_CLOSE;
        }
        if (state.getBlock() instanceof ShulkerBoxBlock) {
            return open ? SoundEvents.SHULKER_BOX_OPEN : SoundEvents.SHULKER_BOX_CLOSE;
        }
        return null;
    }

    /**
     * last is the position seen on the previous call, and distance is the horizontal walk not yet
     * spent on a step.
     */
    private static final class Stride {
        Vec3 last;
        double distance;
    }

    /**
     * Weak keys let an entry go once its player is no longer referenced elsewhere.
     */
    private static final Map<ServerPlayer, Stride> strides = new WeakHashMap<>();

    public static boolean footsteps(ServerPlayer player) {
        if (!Shrinking.isSmall(player)) {
            // Dropping the entry means the first call after a later shrink measures zero.
            strides.remove(player);
            return false;
        }
        var stride = strides.computeIfAbsent(player, key -> new Stride());
        Vec3 at = player.position();
        double distance = stride.last == null ? 0 : at.subtract(stride.last).horizontalDistance();
        stride.last = at;
        // Airborne, riding, swimming, flying or silent players reset the stride, and so do moves
        // over 0.5 blocks in one call. last is already updated, so the next measurement starts
        // from here.
        if (!player.onGround() || player.isPassenger() || player.isSwimming() || player.getAbilities().flying || player.isSilent() || distance > 0.5) {
            stride.distance = 0;
            return false;
        }
        stride.distance += distance;
        if (stride.distance < 0.0375) {
            return false;
        }
        // Keeps the remainder so strides carry over: 0.03 stored plus 0.02 walked makes 0.05,
        // which plays one step and leaves 0.0125. At most one step plays per call.
        stride.distance %= 0.0375;

        // Samples just below the feet, so a player standing on a cell's top finds that cell and
        // not the air above it.
        var cell = MicroFluids.at(at.add(0, -0.005, 0));
        var state = player.level().getBlockEntity(cell.pos()) instanceof MicroBlockEntity be
                ? be.cell(cell.index()) : player.level().getBlockState(cell.pos());
        if (state.isAir() || MicroFluids.liquid(state)) {
            return false;
        }
        var sound = state.getSoundType();
        // Uses the surface's own step sound at 0.15 times its volume and 1.25 times its pitch.
        player.level().playSound(null, at.x, at.y, at.z, sound.getStepSound(), SoundSource.PLAYERS, sound.getVolume() * 0.15F, sound.getPitch() * 1.25F);
        return true;
    }
}
