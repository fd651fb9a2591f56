// Stand-in for Minecraft's DataComponents: the vanilla component types the mod and the stand-ins name.
package net.minecraft.core.component;
import com.mojang.serialization.Codec;
import java.util.function.UnaryOperator;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.WritableBookContent;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;
public class DataComponents {
	/**
	 * MAX_DAMAGE and DAMAGE use plain Codec.INT here, so zero or negative values decode, whereas
	 * the game requires a positive max damage and a non-negative damage.
	 */
	public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", b -> b.persistent(Codec.intRange(1, 99))), MAX_DAMAGE = register("max_damage", b -> b.persistent(Codec.INT)), DAMAGE = register("damage", b -> b.persistent(Codec.INT));
	/**
	 * These types get no codec, so isTransient() is true for them, whereas the game gives
	 * custom_name, potion_contents, tool, stored_enchantments, bundle_contents, book contents and
	 * fireworks persistent codecs.
	 */
	public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", b -> b);
	public static final DataComponentType<ItemContainerContents> CONTAINER = register("container", b -> b.persistent(ItemContainerContents.CODEC));
	public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents", b -> b);
	public static final DataComponentType<Tool> TOOL = register("tool", b -> b);
	public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = register("stored_enchantments", b -> b);
	public static final DataComponentType<BundleContents> BUNDLE_CONTENTS = register("bundle_contents", b -> b);
	public static final DataComponentType<WritableBookContent> WRITABLE_BOOK_CONTENT = register("writable_book_content", b -> b);
	public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT = register("written_book_content", b -> b);
	public static final DataComponentType<Fireworks> FIREWORKS = register("fireworks", b -> b);
	public static final DataComponentType<CookingFuel> COOKING_FUEL = register("cooking_fuel", b -> b);
	private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) { return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), builder.apply(DataComponentType.builder()).build()); }
}
