// Stand-in for Minecraft's ShapelessRecipe: ingredients in any grid position.
package net.minecraft.world.item.crafting;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
public class ShapelessRecipe implements CraftingRecipe {
	private final ItemStack result;
	private final List<Ingredient> ingredients;
	public ShapelessRecipe(ItemStack result,List<Ingredient> ingredients){this.result=result;this.ingredients=ingredients;}
	public boolean matches(CraftingInput input,Level level){
		List<ItemStack> stacks=input.items().stream().filter(s->!s.isEmpty()).toList();
		return stacks.size()==ingredients.size()&&assign(stacks,0,new boolean[stacks.size()]);
	}
	private boolean assign(List<ItemStack> stacks,int i,boolean[] used){
		if(i==ingredients.size())return true;
		for(int k=0;k<stacks.size();k++)if(!used[k]&&ingredients.get(i).test(stacks.get(k))){used[k]=true;if(assign(stacks,i+1,used))return true;used[k]=false;}
		return false;
	}
	public ItemStack assemble(CraftingInput input){return result.copy();}
}
