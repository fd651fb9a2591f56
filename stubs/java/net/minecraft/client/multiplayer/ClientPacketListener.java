// Stand-in for Minecraft's ClientPacketListener: the client's end of the in-memory connection to the stand-in server.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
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
			ClientLevel level = Minecraft.getInstance().level;
			if (packet instanceof ClientboundBlockUpdatePacket update) level.setBlock(update.pos(), update.blockState(), Block.UPDATE_CLIENTS);
			if (packet instanceof ClientboundBlockEntityDataPacket data && level.getBlockEntity(data.pos()) instanceof BlockEntity be) be.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), data.tag()));
		}
	}
}
