// Stand-in for Minecraft's ResolvableInt: an int worked out within a loot context.
package net.minecraft.world.level.storage.loot.providers.number.ints;
import java.util.function.Function;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
public interface ResolvableInt {
	int resolve(LootContext context);
	static ResolvableInt constant(int value){return c->value;}
	static <T> int getFromItem(ItemStack stack,DataComponentType<T> type,Function<T,ResolvableInt> getter,LootContext context,int fallback){T c=stack.get(type);return c==null?fallback:getter.apply(c).resolve(context);}
}
