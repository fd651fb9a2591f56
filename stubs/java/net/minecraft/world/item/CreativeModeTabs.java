// Stand-in for Minecraft's CreativeModeTabs: the vanilla tabs the mod adds to.
package net.minecraft.world.item;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
public final class CreativeModeTabs {
	/**
	 * Only this tab is registered here, while Minecraft registers all of its tabs.
	 */
	public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES=ResourceKey.create(Registries.CREATIVE_MODE_TAB,Identifier.withDefaultNamespace("tools_and_utilities"));
	static{Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB,TOOLS_AND_UTILITIES,new CreativeModeTab.Builder().title(Component.translatable("itemGroup.tools")).build());}
	private CreativeModeTabs(){}
}
