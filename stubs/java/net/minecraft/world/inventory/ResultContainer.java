// Stand-in for Minecraft's ResultContainer: the one-slot output of a crafting menu and its recipe.
package net.minecraft.world.inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.crafting.RecipeHolder;
public class ResultContainer extends SimpleContainer {
	public ResultContainer(){super(1);}
	public void setItem(int slot,ItemStack stack){super.setItem(slot,stack);}
	public boolean setRecipeUsed(ServerPlayer player,RecipeHolder<?> recipe){return true;}
}
