// Stand-in for Minecraft's BeaconMenu: the payment slot and the beacon's effect data.
package net.minecraft.world.inventory;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public class BeaconMenu extends AbstractContainerMenu {
	private final Container beacon=new SimpleContainer(1);
	private final ContainerData data;
	public BeaconMenu(int id,Container inventory,ContainerData data,ContainerLevelAccess access){super(id);this.data=data;addSlot(new Slot(beacon,0,0,0));addStandardInventorySlots(inventory,0,0);}
	public static int encodeEffect(Holder<MobEffect> effect){return effect==null?0:1+BuiltInRegistries.MOB_EFFECT.listElements().map(Holder::value).toList().indexOf(effect.value());}
	/** The chosen effects, as the beacon screen sends them. */
	public void updateEffects(java.util.Optional<Holder<MobEffect>> primary,java.util.Optional<Holder<MobEffect>> secondary){data.set(1,encodeEffect(primary.orElse(null)));data.set(2,encodeEffect(secondary.orElse(null)));}
	public static Holder<MobEffect> decodeEffect(int id){return id==0?null:BuiltInRegistries.MOB_EFFECT.listElements().skip(id-1).findFirst().<Holder<MobEffect>>map(h->h).orElse(null);}
	/**
	 * Always true here, and the payment slot takes any item. Minecraft checks the player's
	 * distance to the beacon, limits the slot to one payment item, and consumes that item when
	 * effects are chosen.
	 */
	public boolean stillValid(Player player){return true;}
	public ItemStack quickMoveStack(Player player,int index){return moveOut(player,index,1);}
	public void removed(Player player){super.removed(player);clearContainer(player,beacon);}
}
