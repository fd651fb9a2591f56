// Stand-in for a brewing mix: a bottle of one potion plus an ingredient gives the same bottle of another potion.
package net.minecraft.world.item.crafting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
/**
 * The game has no brewing recipe type; its mixes are built in code by PotionBrewing, not read from
 * recipe files.
 */
public class BrewingRecipe implements Recipe<BrewingInput> {
	private final Holder<Potion> base,result;
	private final Ingredient ingredient;
	public BrewingRecipe(Holder<Potion> base,Ingredient ingredient,Holder<Potion> result){this.base=base;this.ingredient=ingredient;this.result=result;}
	public boolean matches(BrewingInput input,Level level){PotionContents c=input.bottle().get(DataComponents.POTION_CONTENTS);return c!=null&&c.is(base)&&ingredient.test(input.ingredient());}
	public ItemStack assemble(BrewingInput input){ItemStack r=input.bottle().copyWithCount(1);r.set(DataComponents.POTION_CONTENTS,new PotionContents(result));return r;}
	public RecipeType<BrewingRecipe> getType(){return RecipeType.BREWING;}
}
