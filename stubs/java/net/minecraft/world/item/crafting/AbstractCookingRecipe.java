// Stand-in for Minecraft's AbstractCookingRecipe: one ingredient cooked into a result over some ticks.
package net.minecraft.world.item.crafting;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
/**
 * Concrete here, and without the game's experience reward, group or category.
 */
public class AbstractCookingRecipe implements Recipe<SingleRecipeInput> {
	private final RecipeType<AbstractCookingRecipe> type;
	private final Ingredient ingredient;
	private final ItemStack result;
	private final int cookingTime;
	public AbstractCookingRecipe(RecipeType<AbstractCookingRecipe> type,Ingredient ingredient,ItemStack result,int cookingTime){this.type=type;this.ingredient=ingredient;this.result=result;this.cookingTime=cookingTime;}
	public boolean matches(SingleRecipeInput input,Level level){return ingredient.test(input.item());}
	public ItemStack assemble(SingleRecipeInput input){return result.copy();}
	public RecipeType<AbstractCookingRecipe> getType(){return type;}
	public int cookingTime(){return cookingTime;}
}
