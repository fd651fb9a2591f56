// Stand-in for Minecraft's ClientPacketListener: the client's end of the in-memory connection to the stand-in server.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import io.netty.buffer.Unpooled;
import java.util.List;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.RandomSource;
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
		// Reads the server's sent list in place, keeping an index of packets already handled,
		// where Minecraft decodes packets off a network channel.
		while (received < server.sent.size()) {
			Packet<?> packet = server.sent.get(received++);
			if (packet instanceof ClientboundCustomPayloadPacket custom) ClientPlayNetworking.receive(custom.payload());
			ClientLevel level = Minecraft.getInstance().level;
			if (packet instanceof ClientboundBlockUpdatePacket update) level.setBlock(update.pos(), update.blockState(), Block.UPDATE_CLIENTS);
			if (packet instanceof ClientboundBlockEntityDataPacket data && level.getBlockEntity(data.pos()) instanceof BlockEntity be) be.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), data.tag()));
			if (packet instanceof ClientboundLevelParticlesPacket p) handleParticles(p, level);
			handleEntity(packet, level);
		}
	}
	/**
	 * A count of zero spawns nothing here, unlike Minecraft, which then spawns one particle moving
	 * by the offsets times the speed.
	 */
	private void handleParticles(ClientboundLevelParticlesPacket p, ClientLevel level) {
		RandomSource r = level.getRandom();
		for (int i = 0; i < p.count(); i++)
			level.addParticle(p.particle(), p.x() + r.nextGaussian() * p.xDist(), p.y() + r.nextGaussian() * p.yDist(), p.z() + r.nextGaussian() * p.zDist(), r.nextGaussian() * p.maxSpeed(), r.nextGaussian() * p.maxSpeed(), r.nextGaussian() * p.maxSpeed());
	}
	@SuppressWarnings("unchecked")
	private void handleEntity(Packet<?> packet, ClientLevel level) {
		if (packet instanceof ClientboundRemoveEntitiesPacket p && level.getEntity(p.id()) instanceof Entity e) e.discard();
		if (!(packet instanceof ServerEntity s)) return;
		Entity e = level.getEntity(s.id());
		if (e == null && (e = s.type().create(level, EntitySpawnReason.LOAD)) != null) { e.setId(s.id()); e.setUUID(s.uuid()); level.addFreshEntity(e); }
		if (e == null) return;
		e.setPos(s.pos()); e.setYRot(s.yRot()); e.setXRot(s.xRot()); e.setOnGround(s.onGround());
		e.getEntityData().assignValues(s.data());
		e.refreshDimensions();
		if (e instanceof Mob m) m.leashHolder = level.getEntity(s.leash());
		if (e instanceof LivingEntity l) {
			// Replaces every effect on each update, where Minecraft adds and removes effects with
			// separate packets.
			l.removeAllEffects();
			s.effects().forEach(i -> l.forceAddEffect(new MobEffectInstance(i), null));
			for (var a : s.attributes()) if (l.getAttribute(a.attribute()) instanceof AttributeInstance i) {
				i.setBaseValue(a.base());
				List.copyOf(i.getModifiers()).forEach(m -> i.removeModifier(m.id()));
				a.modifiers().forEach(i::addPermanentModifier);
			}
		}
		for (AttachmentType<?> t : AttachmentRegistry.TYPES.values()) {
			if (t.syncCodec() == null) continue;
			Object value = s.attached().get(t);
			var codec = (StreamCodec<? super RegistryFriendlyByteBuf, Object>) t.syncCodec();
			var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level.registryAccess());
			if (value != null) codec.encode(buf, value);
			e.setAttached((AttachmentType<Object>) t, value == null ? null : codec.decode(buf));
		}
	}
}
