// Stand-in for Fabric's ClientPlayNetworking: client receivers of server payloads and sending payloads to the server, each passed through its registered stream codec.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> receivers = new HashMap<>();
	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) { return receivers.putIfAbsent(type, handler) == null; }
	/**
	 * In place of a network send, this stub encodes and decodes the payload in memory and passes
	 * the copy to the connection.
	 */
	public static void send(CustomPacketPayload payload) { Minecraft.getInstance().getConnection().send(wire(PayloadTypeRegistry.serverboundPlay(), payload)); }
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void receive(T payload) {
		T received = wire(PayloadTypeRegistry.clientboundPlay(), payload);
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) receivers.get(received.type());
		if (handler != null) handler.receive(received, new Context(Minecraft.getInstance(), Minecraft.getInstance().player));
	}
	@SuppressWarnings("unchecked")
	private static <T extends CustomPacketPayload> T wire(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, T payload) {
		StreamCodec<RegistryFriendlyByteBuf, T> codec = (StreamCodec<RegistryFriendlyByteBuf, T>) registry.codecs.get(payload.type());
		if (codec == null) throw new IllegalArgumentException("Payload type not registered: " + payload.type().id());
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), Minecraft.getInstance().level.registryAccess());
		codec.encode(buf, payload);
		return codec.decode(buf);
	}
	public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }
	/**
	 * Fabric's Context also has responseSender; this record holds only the client and player.
	 */
	public record Context(Minecraft client, LocalPlayer player) {}
}
