// Stand-in for Minecraft's ShapedRecipe: a pattern of ingredients, also matched mirrored.
package net.minecraft.world.item.crafting;
import java.util.List;
import java.util.Optional;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
public class ShapedRecipe implements CraftingRecipe {
	private final int width,height;
	private final List<Optional<Ingredient>> pattern;
	private final ItemStack result;
	public ShapedRecipe(int width,int height,List<Optional<Ingredient>> pattern,ItemStack result){this.width=width;this.height=height;this.pattern=pattern;this.result=result;}
	public boolean matches(CraftingInput input,Level level){return input.width()==width&&input.height()==height&&(matches(input,false)||matches(input,true));}
	private boolean matches(CraftingInput input,boolean mirror){
		for(int y=0;y<height;y++)for(int x=0;x<width;x++){Optional<Ingredient> i=pattern.get((mirror?width-1-x:x)+y*width);ItemStack s=input.getItem(x,y);if(i.isPresent()?!i.get().test(s):!s.isEmpty())return false;}
		return true;
	}
	public ItemStack assemble(CraftingInput input){return result.copy();}
}
