/*
 * Handles the MICRO marking of item stacks and decides which stacks may be stored inside micro
 * storage. mark() copies a stack, sets MICRO, runs normalizeLegacy and caps filled containers at a
 * stack size of one. normalizeLegacy lifts that cap once a container is empty and drops a MATERIAL
 * that only repeats the item's own block; repairInventory applies it to a player's stacks on a
 * staggered timer. isStorage, book and hasContents feed the canStore and canCraftStore checks,
 * which also call MicroLimits.item to test the encoded size.
 */
package net.lanrazo;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

public final class MicroItems {
    /**
     * Per-player attachment holding container contents. It is saved with the player's data and
     * copied over on death.
     */
    public static final AttachmentType<ItemContainerContents> ENDER = AttachmentRegistry.create(
            LanraZo.id("micro_ender"),
            b -> b.persistent(ItemContainerContents.CODEC).copyOnDeath()
    );

    private MicroItems() {
    }

    /** Loads the class, so that ENDER is registered before a player's saved data is read. */
    public static void init() {
    }

    public static boolean isMicro(ItemStack stack) {
        return stack.is(LanraZo.BIT) || Boolean.TRUE.equals(stack.get(LanraZo.MICRO));
    }

    /**
     * The input is never modified, and an empty input yields ItemStack.EMPTY rather than a marked
     * empty stack.
     */
    public static ItemStack mark(ItemStack input) {
        if (input.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack result = input.copy();

        result.set(LanraZo.MICRO, true);
        normalizeLegacy(result);
        // A container holding any non-empty item is capped at one per stack, so filled containers
        // do not stack.
        if (hasContents(result)) {
            result.set(DataComponents.MAX_STACK_SIZE, 1);
        }
        return result;
    }

    /**
     * A double slab drops two slab items; every other state drops one of its block's item.
     */
    public static ItemStack blockDrop(BlockState state) {
        int count = state.getBlock() instanceof SlabBlock
                && state.getValue(SlabBlock.TYPE) == SlabType.DOUBLE ? 2 : 1;

        return mark(new ItemStack(state.getBlock().asItem(), count));
    }

    /**
     * Mutates stack in place and reports whether it changed. After one pass, neither condition
     * holds any longer, so a second call returns false. This way a stack reached both through the
     * inventory and through the open menu is not counted twice.
     */
    public static boolean normalizeLegacy(ItemStack stack) {
        boolean changed = false;

        // Lifts mark()'s stack-size cap from an empty storage item whose default stack size is
        // above one.
        if (Boolean.TRUE.equals(stack.get(LanraZo.MICRO))
                && isStorage(stack)
                && !hasContents(stack)
                && stack.getItem().getDefaultInstance().getMaxStackSize() > 1
                && stack.getMaxStackSize() == 1
        ) {
            stack.set(
                    DataComponents.MAX_STACK_SIZE,
                    stack.getItem().getDefaultInstance().getMaxStackSize()
            );
            changed = true;
        }
        // A non-bit block item whose MATERIAL is its own block adds nothing, so the component is
        // removed.
        if (
                !stack.is(LanraZo.BIT) && Boolean.TRUE.equals(stack.get(LanraZo.MICRO))
                        && stack.getItem() instanceof BlockItem item && stack.has(LanraZo.MATERIAL)
                        && stack.get(LanraZo.MATERIAL).is(item.getBlock())
        ) {
            stack.remove(LanraZo.MATERIAL);
            return true;
        }
        return changed;
    }

    public static void repairInventory(ServerPlayer player) {
        // Runs on one tick in twenty for each player, offset by entity id; floorMod keeps the
        // result non-negative. Example: tickCount 37 and id 3 give 40, so this tick runs.
        if (Math.floorMod(player.tickCount + player.getId(), 20) != 0) {
            return;
        }
        boolean changed = false;

        for (ItemStack stack : player.getInventory()) {
            changed |= normalizeLegacy(stack);
        }
        // Menu slots are handled one by one so that each changed slot gets setChanged. The carried
        // stack sits in no slot and is checked separately.
        for (Slot slot : player.containerMenu.slots) {
            if (normalizeLegacy(slot.getItem())) {
                slot.setChanged();
                changed = true;
            }
        }
        changed |= normalizeLegacy(player.containerMenu.getCarried());
        if (changed) {
            player.getInventory().setChanged();
            player.containerMenu.broadcastChanges();
        }
    }

    /**
     * Turns a bit back into a marked stack of its material block's item with the same count. Any
     * other stack is copied unchanged. A bit without MATERIAL, or whose block has no item, gives
     * EMPTY.
     */
    public static ItemStack recipeItem(ItemStack input) {
        if (!input.is(LanraZo.BIT)) {
            return input.copy();
        }
        BlockState state = input.get(LanraZo.MATERIAL);

        if (state == null || state.getBlock().asItem() == Items.AIR) {
            return ItemStack.EMPTY;
        }
        return mark(new ItemStack(state.getBlock().asItem(), input.getCount()));
    }

    /**
     * A stack is storage if it is a chest or hopper minecart, or carries a captive mob, container,
     * bundle, stations or design component. A block item also counts when its block's default
     * state has machine slots.
     */
    public static boolean isStorage(ItemStack stack) {
        if (stack.is(Items.CHEST_MINECART) || stack.is(Items.HOPPER_MINECART)) {
            return true;
        }
        if (stack.has(MobBottles.CAPTIVE)) {
            return true;
        }
        if (stack.has(DataComponents.CONTAINER)
                || stack.has(DataComponents.BUNDLE_CONTENTS)
                || stack.has(LanraZo.STATIONS)
                || stack.has(LanraZo.DESIGN)
        ) {
            return true;
        }
        if (stack.getItem() instanceof BlockItem item) {
            Block block = item.getBlock();

            return MicroMachines.slots(block.defaultBlockState()) > 0;
        }
        return false;
    }

    public static boolean book(ItemStack stack) {
        return stack.is(Items.BOOK)
                || stack.is(Items.WRITABLE_BOOK)
                || stack.is(Items.WRITTEN_BOOK)
                || stack.is(Items.ENCHANTED_BOOK)
                || stack.has(DataComponents.WRITABLE_BOOK_CONTENT)
                || stack.has(DataComponents.WRITTEN_BOOK_CONTENT);
    }

    public static boolean legacyStorable(ItemStack stack) {
        return stack.isEmpty() || isMicro(stack) && !isStorage(stack);
    }

    public static boolean canStore(ItemStack stack) {
        return legacyStorable(stack) && !book(stack) && MicroLimits.item(stack, false);
    }

    /**
     * The || binds looser than the &&s, so an empty stack passes at once. Unlike canStore, this
     * accepts a storage item whose container holds nothing. Any design, stations, captive or
     * bundle component still rejects the stack, even an empty one.
     */
    public static boolean canCraftStore(ItemStack stack) {
        return stack.isEmpty()
                || isMicro(stack) && !hasContents(stack)
                && !stack.has(LanraZo.DESIGN)
                && !stack.has(LanraZo.STATIONS)
                && !stack.has(MobBottles.CAPTIVE)
                && !stack.has(DataComponents.BUNDLE_CONTENTS)
                && !book(stack)
                && MicroLimits.item(stack, false);
    }

    /**
     * True when CONTAINER holds at least one non-empty item; a missing component counts as empty.
     */
    public static boolean hasContents(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).nonEmptyItemCopyStream().findAny()
                .isPresent();
    }
}
