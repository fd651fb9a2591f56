/*
 * Marks crafting results as micro items. bind records each result container of a menu with weak
 * references to that menu and its player. result later looks up the container to decide whether to
 * mark the stack. bind must run for a container before result can mark anything; until then,
 * stacks pass through unchanged.
 */
package net.lanrazo;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Identifies vanilla result slots whose machine or table is operating on microblocks. */
public final class MicroCraftingSupport {
    private record Context(WeakReference<AbstractContainerMenu> menu, WeakReference<Player> player) {}
    /**
     * Keys are held weakly by the WeakHashMap, and Context keeps only weak references. The
     * synchronized wrapper serializes each single get or put.
     */
    private static final Map<Container, Context> OWNERS = Collections.synchronizedMap(new WeakHashMap<>());

    public static void bind(AbstractContainerMenu menu, Player player) {
        // Only ResultContainer slots are registered, and binding the same container again replaces
        // its earlier context.
        for (Slot slot : menu.slots) if (slot.container instanceof ResultContainer) OWNERS.put(slot.container, new Context(new WeakReference<>(menu), new WeakReference<>(player)));
    }

    /** Result-stack hook: marks the result as micro when the player is micro-mining or the menu holds micro inputs. */
    public static ItemStack result(Container container, ItemStack result) {
        if (result.isEmpty() || !(container instanceof ResultContainer)) return result;
        Context context = OWNERS.get(container);
        if (context == null) return result;
        AbstractContainerMenu menu = context.menu.get();
        Player player = context.player.get();
        // If the menu or player has already been collected, the stack is returned unmarked.
        if (menu == null || player == null) return result;
        // Any slot other than this result container and the player's own inventory counts as an
        // input. For example, one micro plank in a crafting grid makes the whole output micro.
        boolean micro = MicroEditing.isMicroMining(player)
                || menu.slots.stream().anyMatch(slot -> slot.container != container && slot.container != player.getInventory() && MicroItems.isMicro(slot.container.getItem(slot.getContainerSlot())));
        if (micro) {
            result.set(LanraZo.MICRO, true);
            // The stack is changed in place and also returned; storage results are additionally
            // limited to a stack size of 1.
            if (MicroItems.isStorage(result)) result.set(DataComponents.MAX_STACK_SIZE, 1);
        }
        return result;
    }
}
