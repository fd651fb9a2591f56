// Stand-in for Minecraft's SmithingMenu: template, base, addition and result slots.
package net.minecraft.world.inventory;
import net.minecraft.world.entity.player.Inventory;
public class SmithingMenu extends WorkbenchMenu {
	public SmithingMenu(int id,Inventory inventory,ContainerLevelAccess access){super(id,inventory,3);}
}
