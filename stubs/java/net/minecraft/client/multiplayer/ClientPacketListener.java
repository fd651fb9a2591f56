// Stand-in for Minecraft's ClientPacketListener: the client's end of the in-memory connection to the stand-in server.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ClientPacketListener {
	private final ServerGamePacketListenerImpl server;
	private int received;
	public ClientPacketListener(ServerGamePacketListenerImpl server) { this.server = server; }
	public void send(CustomPacketPayload payload) { ServerPlayNetworking.receive(server.player, payload); }
	public void handlePackets() {
		while (received < server.sent.size()) {
			Packet<?> packet = server.sent.get(received++);
			if (packet instanceof ClientboundCustomPayloadPacket custom) ClientPlayNetworking.receive(custom.payload());
		}
	}
}
