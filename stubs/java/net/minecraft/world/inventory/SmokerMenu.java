// Stand-in for Minecraft's SmokerMenu: the smoker menu.
package net.minecraft.world.inventory;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
public class SmokerMenu extends AbstractFurnaceMenu { public SmokerMenu(int id,Inventory inventory,Container container,ContainerData data){super(id,inventory,container,data);} }
