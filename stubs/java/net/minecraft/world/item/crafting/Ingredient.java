// Stand-in for Minecraft's Ingredient: which stacks fit one recipe slot (items or an item tag).
package net.minecraft.world.item.crafting;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
public final class Ingredient implements Predicate<ItemStack> {
	private final Predicate<ItemStack> test;
	public Ingredient(Predicate<ItemStack> test){this.test=test;}
	public boolean test(ItemStack stack){return !stack.isEmpty()&&test.test(stack);}
}
