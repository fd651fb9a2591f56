// Stand-in for Minecraft's LecternMenu: the one book slot of a lectern.
package net.minecraft.world.inventory;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
public class LecternMenu extends AbstractContainerMenu {
	private final Container lectern;
	public LecternMenu(int id,Container lectern,ContainerData data){super(id);this.lectern=lectern;addSlot(new Slot(lectern,0,0,0));}
	public boolean stillValid(Player player){return lectern.stillValid(player);}
}
