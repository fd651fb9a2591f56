/*
 * Decides which tool a micro block cell needs and whether a held stack may split it, and builds
 * the chat hint that names that tool. `required` sorts a state into a tool kind by tags, and
 * `canSplit` and `hint` both rely on that choice.
 */
package net.lanrazo;

import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class MicroTools {
    /**
     * Item tag for tools that count as shears, used by the SHEARS case of `canSplit`.
     */
    public static final TagKey<Item> SHEARS = TagKey.create(Registries.ITEM, LanraZo.id("shears"));

    private MicroTools() {}

    public enum Kind { AXE, SHOVEL, PICKAXE, HOE, SHEARS }

    public static Kind required(BlockState state) {
        // Wool and vegetation take shears before any other tool tag is checked, even when they
        // also carry an axe, shovel, pickaxe or hoe tag.
        if (state.is(BlockTags.WOOL) || state.getBlock() instanceof VegetationBlock) {
            return Kind.SHEARS;
        }
        if (state.is(BlockTags.MINEABLE_WITH_AXE)) {
            return Kind.AXE;
        }
        if (state.is(BlockTags.MINEABLE_WITH_SHOVEL)) {
            return Kind.SHOVEL;
        }
        if (state.is(BlockTags.MINEABLE_WITH_PICKAXE)) {
            return Kind.PICKAXE;
        }
        if (state.is(BlockTags.MINEABLE_WITH_HOE)) {
            return Kind.HOE;
        }
        // Blocks without a tool tag default to the pickaxe.
        return Kind.PICKAXE;
    }

    /**
     * A stack matches when the block needs no correct tool, or when the stack is the correct tool
     * for it.
     */
    public static boolean matches(ItemStack stack, BlockState cell) {
        return !cell.requiresCorrectToolForDrops() || stack.isCorrectToolForDrops(cell);
    }

    public static boolean canSplit(ItemStack stack, BlockState cell) {
        if (stack.isEmpty() || cell.is(BlockTags.ORES)) { // unsplittable even with correct tool
            return false;
        }
        // The stack must carry the tag for the required kind and, where the block needs the
        // correct tool, be correct for it; shears need only the tag.
        return switch (required(cell)) {
            case AXE -> stack.is(ItemTags.AXES)
                    && (!cell.requiresCorrectToolForDrops() || stack.isCorrectToolForDrops(cell));
            case SHOVEL -> stack.is(ItemTags.SHOVELS)
                    && (!cell.requiresCorrectToolForDrops() || stack.isCorrectToolForDrops(cell));
            case PICKAXE -> stack.is(ItemTags.PICKAXES)
                    && (!cell.requiresCorrectToolForDrops() || stack.isCorrectToolForDrops(cell));
            case HOE -> stack.is(ItemTags.HOES)
                    && (!cell.requiresCorrectToolForDrops() || stack.isCorrectToolForDrops(cell));
            case SHEARS -> stack.is(SHEARS);
        };
    }

    public static Component hint(BlockState cell) {
        // Locale.ROOT keeps the key suffix stable, for example "tool.lanrazo.pickaxe", whatever
        // the default locale.
        return Component.translatable("message.lanrazo.requires_tool",
                Component.translatable("tool.lanrazo." + required(cell).name().toLowerCase(Locale.ROOT)),
                cell.getBlock().getName());
    }
}
