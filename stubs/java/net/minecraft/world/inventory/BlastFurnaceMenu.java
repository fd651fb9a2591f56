// Stand-in for Minecraft's BlastFurnaceMenu: the blast furnace menu.
package net.minecraft.world.inventory;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
public class BlastFurnaceMenu extends AbstractFurnaceMenu { public BlastFurnaceMenu(int id,Inventory inventory,Container container,ContainerData data){super(id,inventory,container,data);} }
