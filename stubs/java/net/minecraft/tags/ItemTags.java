// Stand-in for Minecraft's ItemTags: the vanilla item tags the mod names.
package net.minecraft.tags;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
public class ItemTags {
	public static final TagKey<Item> AXES = create("axes"), HOES = create("hoes"), PICKAXES = create("pickaxes"), SHOVELS = create("shovels");
	private static TagKey<Item> create(String name) { return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name)); }
}
