package net.lanrazo;

import java.util.HashSet;
import java.util.List;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class MicroBlockItem extends BlockItem {
    public MicroBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    // micros can't be put inside container items
    @Override
    public boolean canFitInsideContainerItems() {
        return false;
    }

    // on the server, placement is denied unless the host position allows it,
    // the design fits the capacity limits, and every stored station sits on a
    // functional cell and holds only items that cell may hold
    @Override
    protected boolean canPlace(BlockPlaceContext context, BlockState state) {
        if (!super.canPlace(context, state)) return false;
        // Only the server decides; the client always predicts success.
        if (context.getLevel().isClientSide()) return true;
        var stack = context.getItemInHand();
        var design = stack.getOrDefault(LanraZo.DESIGN, MicroDesign.full(Blocks.AIR.defaultBlockState()));
        if (!MicroLimits.host(context.getLevel(), context.getClickedPos())
                || !MicroLimits.capacity(null, design)) return MicroLimits.deny(context.getPlayer());
        // A station index repeated in the item's data denies placement.
        var seen = new HashSet<Integer>();
        for (var data : stack.getOrDefault(LanraZo.STATIONS, List.<MicroStation.Data>of())) {
            var cell = design.cell(data.index());
            // Stored contents may not exceed the cell's slot count.
            if (!seen.add(data.index()) || !MicroMachines.functional(cell)
                    || data.contents().size() > MicroMachines.slots(cell))
                return MicroLimits.deny(context.getPlayer());
            for (var item : data.contents().nonEmptyItemCopyStream().toList()) {
                // True means this item is rejected.
                boolean rejected;
                if (cell.is(Blocks.LECTERN)) {
                    // lecterns hold only micro books that aren't storage and
                    // pass the item limits
                    rejected = !MicroItems.isMicro(item) || !MicroItems.book(item)
                            || MicroItems.isStorage(item) || !MicroLimits.item(item, true);
                } else {
                    // Crafters use their own storage rule; every other station uses canStore.
                    rejected = cell.is(Blocks.CRAFTER) ? !MicroItems.canCraftStore(item)
                            : !MicroItems.canStore(item);
                }
                if (rejected) return MicroLimits.deny(context.getPlayer());
            }
        }
        return true;
    }

}
