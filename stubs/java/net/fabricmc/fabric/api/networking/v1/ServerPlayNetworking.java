// Stand-in for Fabric's ServerPlayNetworking: server-side receivers of client payloads and sending payloads to a player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> receivers = new HashMap<>();
	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) { return receivers.putIfAbsent(type, handler) == null; }
	public static void send(ServerPlayer player, CustomPacketPayload payload) { player.connection.send(new ClientboundCustomPayloadPacket(payload)); }
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void receive(ServerPlayer player, T payload) {
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) receivers.get(payload.type());
		if (handler != null) handler.receive(payload, new Context(player));
	}
	public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }
	public record Context(ServerPlayer player) {}
}
