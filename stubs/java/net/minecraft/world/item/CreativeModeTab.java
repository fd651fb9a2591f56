// Stand-in for Minecraft's CreativeModeTab: a titled list of stacks built by its generator, then by Fabric's modify event.
package net.minecraft.world.item;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
public class CreativeModeTab {
	private final Component displayName;
	private final Supplier<ItemStack> iconGenerator;
	private final DisplayItemsGenerator displayItemsGenerator;
	private final List<ItemStack> displayItems=new ArrayList<>();
	CreativeModeTab(Builder b){displayName=b.displayName;iconGenerator=b.iconGenerator;displayItemsGenerator=b.displayItemsGenerator;}
	public List<ItemStack> getDisplayItems(){return displayItems;}
	public void buildContents(ItemDisplayParameters parameters){
		displayItems.clear();
		// Stacks go straight into the list, so duplicates and counts other than one are kept,
		// while Minecraft's builder throws on either.
		displayItemsGenerator.accept(parameters,displayItems::add);
		CreativeModeTabEvents.modifyOutputEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB,BuiltInRegistries.CREATIVE_MODE_TAB.getKey(this))).invoker().modifyOutput(displayItems::add);
	}
	public record ItemDisplayParameters(FeatureFlagSet enabledFeatures,boolean hasPermissions,HolderLookup.Provider holders) {}
	public interface Output { void accept(ItemStack stack); }
	public interface DisplayItemsGenerator { void accept(ItemDisplayParameters parameters,Output output); }
	public static class Builder {
		private Component displayName=Component.literal("");
		private Supplier<ItemStack> iconGenerator=()->ItemStack.EMPTY;
		private DisplayItemsGenerator displayItemsGenerator=(p,o)->{};
		public Builder title(Component title){displayName=title;return this;}
		public Builder icon(Supplier<ItemStack> icon){iconGenerator=icon;return this;}
		public Builder displayItems(DisplayItemsGenerator generator){displayItemsGenerator=generator;return this;}
		public CreativeModeTab build(){return new CreativeModeTab(this);}
	}
}
