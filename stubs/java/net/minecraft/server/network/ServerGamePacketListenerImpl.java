// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; packets sent are kept in memory for the stand-in client.
package net.minecraft.server.network;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundContainerSlotStateChangedPacket;
import net.minecraft.network.protocol.game.ServerboundPickItemFromBlockPacket;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.server.level.ServerPlayer;
public class ServerGamePacketListenerImpl {
	public ServerPlayer player;
	public final List<Packet<?>> sent = new ArrayList<>();
	public final java.util.Map<Integer, net.minecraft.server.level.ServerEntity> tracked = new java.util.HashMap<>();
	public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }
	/**
	 * Packets are only appended to the sent list here, while Minecraft's listener writes them to
	 * the player's network connection.
	 */
	public void send(Packet<?> packet) { sent.add(packet); }
	public void handlePickItemFromBlock(ServerboundPickItemFromBlockPacket packet) {
		BlockState state = player.level().getBlockState(packet.pos());
		if (state.isAir()) return;
		ItemStack stack = state.getCloneItemStack(player.level(), packet.pos(), packet.includeData() && player.isCreative());
		if (stack.isEmpty()) return;
		Inventory inventory = player.getInventory();
		for (int i = 0; i < 9; i++) if (ItemStack.isSameItemSameComponents(inventory.getItem(i), stack)) { inventory.setSelectedSlot(i); return; }
		if (!player.isCreative()) return;
		if (!inventory.getSelectedItem().isEmpty()) inventory.add(inventory.getSelectedItem());
		inventory.setSelectedItem(stack);
	}
	public void handleContainerSlotStateChanged(ServerboundContainerSlotStateChangedPacket packet) {
		if (player.isSpectator() || packet.containerId() != player.containerMenu.containerId) return;
		if (player.containerMenu.stillValid(player)) player.containerMenu.broadcastChanges();
	}
}
