// Stand-in for Minecraft's RecipeType: the kind of a recipe, keyed by its JSON type name.
package net.minecraft.world.item.crafting;
/**
 * Here a final class of fixed constants, while Minecraft's RecipeType is an interface whose
 * instances are registered.
 */
public final class RecipeType<T extends Recipe<?>> {
	public static final RecipeType<CraftingRecipe> CRAFTING=new RecipeType<>("crafting");
	public static final RecipeType<AbstractCookingRecipe> SMELTING=new RecipeType<>("smelting");
	public static final RecipeType<AbstractCookingRecipe> BLASTING=new RecipeType<>("blasting");
	public static final RecipeType<AbstractCookingRecipe> SMOKING=new RecipeType<>("smoking");
	public static final RecipeType<AbstractCookingRecipe> CAMPFIRE_COOKING=new RecipeType<>("campfire_cooking");
	public static final RecipeType<BrewingRecipe> BREWING=new RecipeType<>("brewing");
	public static final RecipeType<StonecutterRecipe> STONECUTTING=new RecipeType<>("stonecutting");
	private final String name;
	private RecipeType(String name){this.name=name;}
	public String toString(){return name;}
}
