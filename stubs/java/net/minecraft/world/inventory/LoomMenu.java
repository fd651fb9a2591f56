// Stand-in for Minecraft's LoomMenu: banner, dye, pattern and result slots.
package net.minecraft.world.inventory;
import net.minecraft.world.entity.player.Inventory;
public class LoomMenu extends WorkbenchMenu {
	public LoomMenu(int id,Inventory inventory,ContainerLevelAccess access){super(id,inventory,3);}
}
