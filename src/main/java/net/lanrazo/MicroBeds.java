/*
 * Keeps two-cell beds inside microblock designs consistent: partner finds the matching other half
 * of a bed cell, removePartner clears that half when one side goes, and place checks and writes
 * both halves together. place first builds one pending design per host position. It then checks
 * permissions, free cells, entity overlap and limits, and applies the designs only after every
 * check has passed, so a refusal changes nothing in the world. The head always sits one cell along
 * FACING from the foot.
 */
package net.lanrazo;

import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractBedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.lanrazo.MicroMachines.Cell;

/** Partner lookup and placement for beds split across micro cells. */
public final class MicroBeds {
    /**
     * Returns the adjacent cell holding the other half, or null when this cell is not a shaped bed
     * cell in a micro host or the neighbouring cell does not match.
     */
    public static Cell partner(Level level, Cell cell, BlockState state) {
        if (!(state.getBlock() instanceof AbstractBedBlock) ||
                !(level.getBlockEntity(cell.pos()) instanceof MicroBlockEntity be) ||
                !be.design().isShaped(cell.index()))
            return null;
        // A foot looks along FACING for its head, and a head looks the opposite way for its foot;
        // for example, a foot facing north checks the cell to its north.
        Cell other = cell.next(state.getValue(AbstractBedBlock.PART) == BedPart.FOOT
                ? state.getValue(AbstractBedBlock.FACING)
                : state.getValue(AbstractBedBlock.FACING).getOpposite());
        if (!(level.getBlockEntity(other.pos()) instanceof MicroBlockEntity next) ||
                !next.design().isShaped(other.index()))
            return null;
        BlockState s = next.cell(other.index());
        // The neighbour counts only if it is the same bed block with the other PART and the same
        // FACING, so a lone half or a differently turned bed yields null.
        return s.is(state.getBlock()) &&
                s.getValue(AbstractBedBlock.PART) != state.getValue(AbstractBedBlock.PART) &&
                s.getValue(AbstractBedBlock.FACING) == state.getValue(AbstractBedBlock.FACING) ? other : null;
    }

    /**
     * Clears the matching half of the bed at index; it does nothing without a level or without a
     * valid partner.
     */
    public static void removePartner(MicroBlockEntity be, int index) {
        Level level = be.getLevel();
        if (level == null) return;
        Cell other = partner(level, new Cell(be.getBlockPos(), index), be.cell(index));
        if (other == null) return;
        if (level.getBlockEntity(other.pos()) instanceof MicroBlockEntity next)
            next.stations.remove(Integer.valueOf(other.index()));
        MicroMachines.set(level, other, Blocks.AIR.defaultBlockState());
    }

    public static InteractionResult place(Player player, Level level, Cell foot,
                                          MicroDesign footDesign, BlockState state,
                                          ItemStack held) {
        Cell head = foot.next(state.getValue(AbstractBedBlock.FACING));
        // Holds one pending design per host position, in insertion order; the foot's host starts
        // from the design the caller supplied.
        LinkedHashMap<BlockPos, MicroDesign> plans = new LinkedHashMap<>();
        plans.put(foot.pos(), footDesign);
        for (Cell cell : List.of(foot, head)) {
            BlockPos pos = cell.pos();
            if (!level.hasChunkAt(pos) || !player.mayBuild() ||
                    !level.mayInteract(player, pos) ||
                    !level.getWorldBorder().isWithinBounds(pos) ||
                    level.isOutsideBuildHeight(pos))
                return InteractionResult.FAIL;
            // When both halves fall in the same host, the head reads the plan that already holds
            // the foot, so both edits end up in a single design.
            MicroDesign design = plans.get(pos);
            // A host not yet planned must already be a micro host, or plain air that starts as an
            // all-air design; any other block refuses placement.
            if (design == null) {
                if (level.getBlockEntity(pos) instanceof MicroBlockEntity be) design = be.design();
                else if (level.getBlockState(pos).isAir())
                    design = MicroDesign.full(Blocks.AIR.defaultBlockState());
                else return InteractionResult.FAIL;
            }
            BlockState old = design.cells()[cell.index()];
            // A bed half may replace only an empty or liquid cell.
            if (!old.isAir() && !MicroFluids.liquid(old)) return InteractionResult.FAIL;
            BlockState half = state.setValue(AbstractBedBlock.PART,
                    cell.equals(foot) ? BedPart.FOOT : BedPart.HEAD);
            // A design holding just this half supplies its collision boxes, shifted to world
            // coordinates, to test whether any entity stands where the half would go.
            MicroDesign piece = MicroDesign.full(Blocks.AIR.defaultBlockState())
                    .with(cell.index(), half).shaped(cell.index(), true);
            for (AABB box : MicroGeometry.shape(piece, true).toAabbs())
                if (!level.getEntities(null, box.move(pos.getX(), pos.getY(), pos.getZ())).isEmpty())
                    return InteractionResult.FAIL;
            plans.put(pos, design.with(cell.index(), half).shaped(cell.index(), true));
        }
        // Limits are checked over all planned hosts before any design is applied, so a failure
        // leaves the world untouched.
        if (!MicroLimits.hosts(level, plans.keySet())
                || plans.entrySet().stream().anyMatch(e -> !MicroLimits.edit(level, e.getKey(), e.getValue()))) {
            MicroLimits.deny(player);
            return InteractionResult.FAIL;
        }
        plans.forEach((pos, design) -> MicroEditing.apply(level, pos, design));
        level.gameEvent(player, GameEvent.BLOCK_PLACE, MicroMachines.center(foot.pos(), foot.index()));
        level.playSound(null, foot.pos(), state.getSoundType().getPlaceSound(),
                SoundSource.BLOCKS, .25F, 1.5F);
        // Creative players keep the item.
        if (!player.getAbilities().instabuild) held.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
