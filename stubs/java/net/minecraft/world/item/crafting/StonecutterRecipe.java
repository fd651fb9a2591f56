// Stand-in for Minecraft's StonecutterRecipe: one ingredient cut into a result.
package net.minecraft.world.item.crafting;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
public record StonecutterRecipe(Ingredient ingredient,ItemStack result) implements Recipe<SingleRecipeInput> {
	public boolean matches(SingleRecipeInput input,Level level){return ingredient.test(input.item());}
	public ItemStack assemble(SingleRecipeInput input){return result.copy();}
	public RecipeType<StonecutterRecipe> getType(){return RecipeType.STONECUTTING;}
}
