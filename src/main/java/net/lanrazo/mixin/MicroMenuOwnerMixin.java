/*
 * Binds each container menu that gets standard player inventory slots to that inventory's player
 * through MicroCraftingSupport. It also stops micro stacks from being clicked around in any menu
 * holding a furnace or brewing stand slot.
 */
package net.lanrazo.mixin;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.lanrazo.MicroCraftingSupport;
import net.lanrazo.MicroItems;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public abstract class MicroMenuOwnerMixin {
    @Inject(method = "addStandardInventorySlots", at = @At("RETURN"))
    private void lanrazo$owner(Container container, int x, int y, CallbackInfo ci) {
        // Binding runs after the slots are added; menus built from another container type are not
        // bound.
        if (container instanceof Inventory inventory) {
            MicroCraftingSupport.bind((AbstractContainerMenu) (Object) this, inventory.player);
        }
    }

    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void lanrazo$normalMachines(int index, int button, ContainerInput click, Player player,
            CallbackInfo ci) {
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        boolean normalMachine = menu.slots.stream().anyMatch(s -> s.container instanceof AbstractFurnaceBlockEntity
                || s.container instanceof BrewingStandBlockEntity);
        if (!normalMachine) return;
        // The stack the click would move depends on the click type. SWAP uses the player's
        // inventory item at the button number, and QUICK_MOVE with an index inside the menu uses
        // that slot's item; anything else uses the carried stack.
        ItemStack source = click == ContainerInput.SWAP ? player.getInventory().getItem(button)
                : click == ContainerInput.QUICK_MOVE && index >= 0 && index < menu.slots.size()
                ? menu.getSlot(index).getItem() : menu.getCarried();
        // The whole click is cancelled, so a micro stack cannot move even between the player's own
        // slots while such a menu is open.
        if (MicroItems.isMicro(source)) ci.cancel();
    }
}
