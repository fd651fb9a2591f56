// Stand-in for Minecraft's CartographyTableMenu: a map, an additional item and a result slot.
package net.minecraft.world.inventory;
import net.minecraft.world.entity.player.Inventory;
public class CartographyTableMenu extends WorkbenchMenu {
	public CartographyTableMenu(int id,Inventory inventory,ContainerLevelAccess access){super(id,inventory,2);}
}
