// Stand-in for Minecraft's PotionContents: the potion a bottle or arrow holds.
package net.minecraft.world.item.alchemy;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
public record PotionContents(Optional<Holder<Potion>> potion) {
	public PotionContents(Holder<Potion> potion){this(Optional.of(potion));}
	public static ItemStack createItemStack(Item item,Holder<Potion> potion){ItemStack s=new ItemStack(item);s.set(DataComponents.POTION_CONTENTS,new PotionContents(potion));return s;}
	public boolean is(Holder<Potion> other){return potion.isPresent()&&potion.get().value()==other.value();}
}
