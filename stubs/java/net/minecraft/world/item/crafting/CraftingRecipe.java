// Stand-in for Minecraft's CraftingRecipe: a recipe for the crafting grid, leaving crafting remainders.
package net.minecraft.world.item.crafting;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
public interface CraftingRecipe extends Recipe<CraftingInput> {
	default RecipeType<CraftingRecipe> getType(){return RecipeType.CRAFTING;}
	default NonNullList<ItemStack> getRemainingItems(CraftingInput input){
		NonNullList<ItemStack> r=NonNullList.withSize(input.size(),ItemStack.EMPTY);
		for(int i=0;i<r.size();i++)r.set(i,input.getItem(i).getItem().getCraftingRemainder());
		return r;
	}
}
