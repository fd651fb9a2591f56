// Stand-in for Minecraft's GrindstoneMenu: two inputs and a result slot.
package net.minecraft.world.inventory;
import net.minecraft.world.entity.player.Inventory;
public class GrindstoneMenu extends WorkbenchMenu {
	public GrindstoneMenu(int id,Inventory inventory,ContainerLevelAccess access){super(id,inventory,2);}
}
