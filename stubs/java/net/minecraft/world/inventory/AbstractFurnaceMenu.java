// Stand-in for Minecraft's AbstractFurnaceMenu: input, fuel and result slots of a furnace over the player inventory.
package net.minecraft.world.inventory;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
	private final Container container;
	protected AbstractFurnaceMenu(int id,Inventory inventory,Container container,ContainerData data){
		super(id);this.container=container;
		// The fuel slot accepts anything here, and the result slot gives no experience, unlike
		// Minecraft's furnace slots.
		addSlot(new Slot(container,0,0,0));addSlot(new Slot(container,1,0,0));addResultSlot(container,2,0,0);
		addStandardInventorySlots(inventory,0,0);
	}
	public boolean stillValid(Player player){return container.stillValid(player);}
	/**
	 * Shift-clicks ignore whether an item smelts or burns. Minecraft routes smeltables to the
	 * input slot and fuel to the fuel slot.
	 */
	public ItemStack quickMoveStack(Player player,int index){return moveOut(player,index,3);}
}
