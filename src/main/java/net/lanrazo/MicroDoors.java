/*
 * Manages doors that sit as single shaped cells inside micro blocks, with the two halves in
 * vertically neighbouring cells. partner finds the other half by requiring both cells to be shaped
 * and to hold the same door block with opposite halves and equal facing and hinge; open and
 * removePartner use it to keep both halves in step. place checks both cells, builds a planned
 * design per block position, and writes nothing until every check and limit passes. It then
 * records the installs, emits the place event and sound, and uses up one item.
 */
package net.lanrazo;

import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;

public final class MicroDoors {
    /** The matching other half of a shaped door cell, or null if there is none. */
    public static MicroMachines.Cell partner(Level level, MicroMachines.Cell cell, BlockState state) {
        if (!(state.getBlock() instanceof DoorBlock)) {
            return null;
        }
        // Only a shaped cell in a micro block entity counts as a door here, so a plain vanilla
        // door never gets a partner.
        if (!(level.getBlockEntity(cell.pos()) instanceof MicroBlockEntity be) || !be.design().isShaped(cell.index())) {
            return null;
        }
        // A lower half looks up and an upper half looks down; the neighbour's block entity is then
        // read from other.pos() rather than reused.
        MicroMachines.Cell other =
                cell.next(state.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN);
        if (!(level.getBlockEntity(other.pos()) instanceof MicroBlockEntity next) || !next.design().isShaped(other.index())) {
            return null;
        }
        BlockState s = next.cell(other.index());
        // All four checks must hold: a lower oak door facing north with a left hinge pairs only
        // with an upper oak door facing north with a left hinge.
        return s.is(state.getBlock())
                && s.getValue(DoorBlock.HALF) != state.getValue(DoorBlock.HALF)
                && s.getValue(DoorBlock.FACING) == state.getValue(DoorBlock.FACING)
                && s.getValue(DoorBlock.HINGE) == state.getValue(DoorBlock.HINGE)
                ? other
                : null;
    }

    public static void open(Level level, MicroMachines.Cell cell, BlockState state, boolean open, boolean powered) {
        MicroMachines.Cell other = partner(level, cell, state);
        // Both halves get the same open and powered values so they cannot disagree; a door without
        // a partner changes only its own cell.
        MicroMachines.set(level, cell, state.setValue(DoorBlock.OPEN, open).setValue(DoorBlock.POWERED, powered));
        if (other != null) {
            BlockState s = MicroMachines.state(level, other);
            MicroMachines.set(level, other, s.setValue(DoorBlock.OPEN, open).setValue(DoorBlock.POWERED, powered));
        }
    }

    /** Removes the other half of the door at the given cell, if it has one. */
    public static void removePartner(MicroBlockEntity be, int index) {
        Level level = be.getLevel();
        if (level == null) {
            return;
        }
        MicroMachines.Cell other = partner(level, new MicroMachines.Cell(be.getBlockPos(), index), be.cell(index));
        if (other == null) {
            return;
        }
        if (level.getBlockEntity(other.pos()) instanceof MicroBlockEntity next) {
            // Integer.valueOf selects remove(Object), so the entry is matched by value before the
            // partner cell is cleared to air.
            next.stations.remove(Integer.valueOf(other.index()));
        }
        MicroMachines.set(level, other, Blocks.AIR.defaultBlockState());
    }

    /** Committed only once both cells fit. */
    public static InteractionResult place(
            Player player, Level level, MicroMachines.Cell lower, MicroDesign lowerDesign, BlockState state, ItemStack held) {
        MicroMachines.Cell upper = lower.next(Direction.UP);
        // Plans are keyed by block position and kept in insertion order, so the lower half is
        // applied first; when both cells share a position the second pass builds on the first
        // pass's planned design.
        LinkedHashMap<BlockPos, MicroDesign> plans = new LinkedHashMap<>();
        plans.put(lower.pos(), lowerDesign);
        for (MicroMachines.Cell cell : List.of(lower, upper)) {
            BlockPos pos = cell.pos();
            if (!level.hasChunkAt(pos) || !player.mayBuild() || !level.mayInteract(player, pos)
                    || !level.getWorldBorder().isWithinBounds(pos)
                    || level.isOutsideBuildHeight(pos)) {
                return InteractionResult.FAIL;
            }
            // A position already in plans reuses that design, so an upper half in the same block
            // is merged into the lower half's plan.
            MicroDesign design = plans.get(pos);
            if (design == null) {
                if (level.getBlockEntity(pos) instanceof MicroBlockEntity be) {
                    design = be.design();
                } else if (level.getBlockState(pos).isAir()) {
                    // A plain air block is treated as a design whose cells are all air.
                    design = MicroDesign.full(Blocks.AIR.defaultBlockState());
                } else {
                    return InteractionResult.FAIL;
                }
            }
            BlockState old = design.cells()[cell.index()];
            // The target cell must be air or a liquid; any other content fails.
            if (!old.isAir() && !MicroFluids.liquid(old)) {
                return InteractionResult.FAIL;
            }
            BlockState half = state.setValue(
                    DoorBlock.HALF, cell.equals(lower) ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER);
            // A design holding only this half gives its collision boxes, which are moved to world
            // coordinates so any entity inside them blocks placement.
            MicroDesign piece = MicroDesign.full(Blocks.AIR.defaultBlockState())
                    .with(cell.index(), half)
                    .shaped(cell.index(), true);
            for (AABB box : MicroGeometry.shape(piece, true).toAabbs()) {
                if (!level.getEntities((Entity) null, box.move(pos.getX(), pos.getY(), pos.getZ())).isEmpty()) {
                    return InteractionResult.FAIL;
                }
            }
            plans.put(pos, design.with(cell.index(), half).shaped(cell.index(), true));
        }

        // Nothing has been written yet, so failing a host or edit limit here leaves the world
        // unchanged.
        if (!MicroLimits.hosts(level, plans.keySet()) || plans.entrySet().stream().anyMatch(e -> !MicroLimits.edit(level, e.getKey(), e.getValue()))) {
            MicroLimits.deny(player);
            return InteractionResult.FAIL;
        }
        plans.forEach((pos, design) -> MicroEditing.apply(level, pos, design));
        for (MicroMachines.Cell cell : List.of(lower, upper)) {
            if (level.getBlockEntity(cell.pos()) instanceof MicroBlockEntity be) {
                // The block entity is read again after apply, since apply may have created it.
                MicroMachines.installed(be, cell.index(), be.cell(cell.index()), held);
            }
        }
        level.gameEvent(player, GameEvent.BLOCK_PLACE, MicroMachines.center(lower.pos(), lower.index()));
        level.playSound(
                null,
                lower.pos(),
                state.getSoundType().getPlaceSound(),
                SoundSource.BLOCKS,
                0.25f,
                1.5f);
        // Creative players with instabuild keep the item.
        if (!player.getAbilities().instabuild) {
            held.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

}
