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
	public BeaconMenu(int id,Container inventory,ContainerData data,ContainerLevelAccess access){super(id);addSlot(new Slot(beacon,0,136,110));addStandardInventorySlots(inventory,36,137);}
	public static Holder<MobEffect> decodeEffect(int id){return id==0?null:BuiltInRegistries.MOB_EFFECT.listElements().skip(id-1).findFirst().<Holder<MobEffect>>map(h->h).orElse(null);}
	public boolean stillValid(Player player){return true;}
	public ItemStack quickMoveStack(Player player,int index){return moveOut(player,index,1);}
	public void removed(Player player){super.removed(player);clearContainer(player,beacon);}
}
