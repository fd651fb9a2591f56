// Stand-in for Minecraft's CrafterMenu: nine crafter slots over the player inventory.
package net.minecraft.world.inventory;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public class CrafterMenu extends AbstractContainerMenu {
	private final CraftingContainer container;
	public CrafterMenu(int id,Inventory inventory,CraftingContainer container,ContainerData data){
		super(id);this.container=container;container.startOpen(inventory.player);
		// These are plain slots. Minecraft's crafter slots refuse items while disabled, and its
		// menu also shows a read-only result slot.
		for(int r=0;r<3;r++)for(int c=0;c<3;c++)addSlot(new Slot(container,c+r*3,0,0));
		addStandardInventorySlots(inventory,0,0);
	}
	public boolean stillValid(Player player){return container.stillValid(player);}
	public ItemStack quickMoveStack(Player player,int index){return moveOut(player,index,9);}
	public void removed(Player player){super.removed(player);container.stopOpen(player);}
}
