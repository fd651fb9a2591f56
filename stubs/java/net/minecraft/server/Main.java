// Stand-in for Minecraft's server main: one level and one player, a short run of ticks, then the mod's registrations and a stop.
package net.minecraft.server;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;

public final class Main {
	/**
	 * Ignores args, unlike Minecraft's server main, and instead runs 100 server and client ticks
	 * in one process before printing what the mod registered.
	 */
	public static void main(String[] args) {
		MinecraftServer server = new MinecraftServer();
		ServerPlayer player = new ServerPlayer(server, server.overworld(), "Player");
		server.getPlayerList().placeNewPlayer(player);
		Minecraft client = Minecraft.getInstance();
		client.join(player);
		for (int i = 0; i < 100; i++) { server.tickServer(); client.tick(); }
		BuiltInRegistries.ALL.forEach((key, registry) -> registry.listElements().map(h -> h.key().identifier()).filter(id -> id.getNamespace().equals("lanrazo")).sorted((a, b) -> a.toString().compareTo(b.toString())).forEach(id -> System.out.println(key.identifier().getPath() + " " + id)));
		AttachmentRegistry.TYPES.keySet().forEach(id -> System.out.println("attachment " + id));
		PayloadTypeRegistry.serverboundPlay().codecs.keySet().forEach(type -> System.out.println("payload (to server) " + type.id()));
		PayloadTypeRegistry.clientboundPlay().codecs.keySet().forEach(type -> System.out.println("payload (to client) " + type.id()));
		BlockEntityRendererRegistry.PROVIDERS.keySet().forEach(type -> System.out.println("block entity renderer " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type)));
		EntityRendererRegistry.PROVIDERS.keySet().forEach(type -> System.out.println("entity renderer " + BuiltInRegistries.ENTITY_TYPE.getKey(type)));
		ParticleFactoryRegistry.getInstance().providers.keySet().forEach(type -> System.out.println("particle provider " + BuiltInRegistries.PARTICLE_TYPE.getKey(type)));
		server.stopServer();
		System.out.println("stopped after 100 ticks");
	}
}
