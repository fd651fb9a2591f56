// Stand-in for Minecraft's EnchantmentHelper: makes enchanted books.
package net.minecraft.world.item.enchantment;
import java.util.Map;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
public final class EnchantmentHelper {
	private EnchantmentHelper(){}
	public static ItemStack createBook(EnchantmentInstance instance){ItemStack s=new ItemStack(Items.ENCHANTED_BOOK);s.set(DataComponents.STORED_ENCHANTMENTS,new ItemEnchantments(Map.of(instance.enchantment(),instance.level())));return s;}
}
