// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; packets sent are kept in memory for the stand-in client.
package net.minecraft.server.network;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundContainerSlotStateChangedPacket;
import net.minecraft.server.level.ServerPlayer;
public class ServerGamePacketListenerImpl {
	public ServerPlayer player;
	public final List<Packet<?>> sent = new ArrayList<>();
	public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }
	public void send(Packet<?> packet) { sent.add(packet); }
	public void handleContainerSlotStateChanged(ServerboundContainerSlotStateChangedPacket packet) {
		if (player.isSpectator() || packet.containerId() != player.containerMenu.containerId) return;
		if (player.containerMenu.stillValid(player)) player.containerMenu.broadcastChanges();
	}
}
