// Stand-in for Minecraft's AnvilMenu: two inputs and a result slot.
package net.minecraft.world.inventory;
import net.minecraft.world.entity.player.Inventory;
public class AnvilMenu extends WorkbenchMenu {
	public AnvilMenu(int id,Inventory inventory,ContainerLevelAccess access){super(id,inventory,2);}
}
