// Stand-in for Minecraft's ItemContainerContents: a container's slots stored as a data component.
package net.minecraft.world.item.component;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;
/**
 * Has a save codec but not the game's network stream codec.
 */
public final class ItemContainerContents {
	public static final ItemContainerContents EMPTY=new ItemContainerContents(List.of());
	private record Slot(int index,ItemStack item) {static final Codec<Slot> CODEC=RecordCodecBuilder.create(i->i.group(Codec.intRange(0,255).fieldOf("slot").forGetter(Slot::index),ItemStack.CODEC.fieldOf("item").forGetter(Slot::item)).apply(i,Slot::new));}
	public static final Codec<ItemContainerContents> CODEC=Slot.CODEC.listOf().xmap(ItemContainerContents::fromSlots,ItemContainerContents::asSlots);
	private final List<ItemStack> items;
	private ItemContainerContents(List<ItemStack> items){this.items=items;}
	public static ItemContainerContents fromItems(List<ItemStack> items){int n=items.size();while(n>0&&items.get(n-1).isEmpty())n--;List<ItemStack> copy=new ArrayList<>();for(int i=0;i<n;i++)copy.add(items.get(i).copy());return new ItemContainerContents(copy);}
	private static ItemContainerContents fromSlots(List<Slot> slots){int n=slots.stream().mapToInt(s->s.index+1).max().orElse(0);List<ItemStack> items=new ArrayList<>();for(int i=0;i<n;i++)items.add(ItemStack.EMPTY);for(Slot s:slots)items.set(s.index,s.item);return new ItemContainerContents(items);}
	private List<Slot> asSlots(){List<Slot> r=new ArrayList<>();for(int i=0;i<items.size();i++)if(!items.get(i).isEmpty())r.add(new Slot(i,items.get(i)));return r;}
	public void copyInto(List<ItemStack> target){for(int i=0;i<target.size();i++)target.set(i,i<items.size()?items.get(i).copy():ItemStack.EMPTY);}
	public int size(){return items.size();}
	public Stream<ItemStack> nonEmptyItemCopyStream(){return items.stream().filter(s->!s.isEmpty()).map(ItemStack::copy);}
	public boolean equals(Object o){if(!(o instanceof ItemContainerContents c)||c.items.size()!=items.size())return false;for(int i=0;i<items.size();i++)if(!ItemStack.matches(items.get(i),c.items.get(i)))return false;return true;}
	/**
	 * Hashes by slot count alone, where the game hashes the stacks; equal objects still hash
	 * alike.
	 */
	public int hashCode(){return items.size();}
}
