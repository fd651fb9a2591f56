// Stand-in for Minecraft's TransientCraftingContainer: a menu's crafting grid that tells the menu of changes.
package net.minecraft.world.inventory;
import net.minecraft.world.SimpleContainer;
public class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
	private final AbstractContainerMenu menu;
	private final int width,height;
	public TransientCraftingContainer(AbstractContainerMenu menu,int width,int height){super(width*height);this.menu=menu;this.width=width;this.height=height;}
	public int getWidth(){return width;}
	public int getHeight(){return height;}
	public void setChanged(){menu.slotsChanged(this);}
}
