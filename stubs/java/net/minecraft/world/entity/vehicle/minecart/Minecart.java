// Stand-in for Minecraft's Minecart: the rideable cart.
package net.minecraft.world.entity.vehicle.minecart;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
public class Minecart extends AbstractMinecart {
	public Minecart(EntityType<?> type, Level level) { super(type, level); }
	@Override public boolean isRideable() { return true; }
	@Override protected Item getDropItem() { return Items.MINECART; }
	/**
	 * Mounts on either side here; vanilla calls startRiding only on the server.
	 */
	@Override public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
		if (player.isSecondaryUseActive() || isVehicle()) return InteractionResult.PASS;
		return player.startRiding(this) ? InteractionResult.SUCCESS : InteractionResult.PASS;
	}
}
