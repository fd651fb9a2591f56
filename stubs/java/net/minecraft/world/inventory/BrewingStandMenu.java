// Stand-in for Minecraft's BrewingStandMenu: three bottle slots, ingredient and fuel over the player inventory.
package net.minecraft.world.inventory;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public class BrewingStandMenu extends AbstractContainerMenu {
	private final Container brewingStand;
	public BrewingStandMenu(int id,Inventory inventory,Container brewingStand,ContainerData data){
		super(id);this.brewingStand=brewingStand;
		addSlot(new Slot(brewingStand,0,56,51));addSlot(new Slot(brewingStand,1,79,58));addSlot(new Slot(brewingStand,2,102,51));
		addSlot(new Slot(brewingStand,3,79,17));addSlot(new Slot(brewingStand,4,17,17));
		addStandardInventorySlots(inventory,8,84);
	}
	public boolean stillValid(Player player){return brewingStand.stillValid(player);}
	public ItemStack quickMoveStack(Player player,int index){return moveOut(player,index,5);}
}
