// Stand-in for Minecraft's ServerEntity: an entity's state as a player's client was last sent it (type, position, synced data, effects, attributes, leash, synced attachments), sent whole when it differs.
package net.minecraft.server.level;

import java.util.*;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft's ServerEntity, which sends separate move, data, effect and attribute packets,
 * this record is itself the packet and is resent whole on any difference.
 */
public record ServerEntity(int id, UUID uuid, EntityType<?> type, Vec3 pos, float yRot, float xRot, boolean onGround, List<SynchedEntityData.DataValue<?>> data, List<MobEffectInstance> effects, List<AttributeSnapshot> attributes, int leash, Map<AttachmentType<?>, Object> attached) implements Packet<ClientGamePacketListener> {
	public record AttributeSnapshot(Holder<Attribute> attribute, double base, List<AttributeModifier> modifiers) {}
	static ServerEntity of(Entity e, ServerPlayer viewer) {
		List<MobEffectInstance> effects = new ArrayList<>();
		List<AttributeSnapshot> attributes = new ArrayList<>();
		if (e instanceof LivingEntity l) {
			l.getActiveEffects().forEach(i -> effects.add(new MobEffectInstance(i)));
			// Snapshots every registered attribute, while Minecraft syncs only client-syncable
			// ones.
			BuiltInRegistries.ATTRIBUTE.listElements().forEach(a -> { if (l.getAttribute(a) instanceof AttributeInstance i) attributes.add(new AttributeSnapshot(a, i.getBaseValue(), List.copyOf(i.getModifiers()))); });
		}
		Map<AttachmentType<?>, Object> attached = new HashMap<>();
		for (AttachmentType<?> t : AttachmentRegistry.TYPES.values()) if (t.syncCodec() != null && e.hasAttached(t) && t.syncPredicate().test(e, viewer)) attached.put(t, e.getAttached(t));
		return new ServerEntity(e.getId(), e.getUUID(), e.getType(), e.position(), e.getYRot(), e.getXRot(), e.onGround(), e.getEntityData().getNonDefaultValues(), effects, attributes,
				e instanceof Mob m && m.leashHolder != null ? m.leashHolder.getId() : 0, attached);
	}
	public static void sendChanges(ServerLevel level, ServerPlayer player) {
		Map<Integer, ServerEntity> sent = player.connection.tracked;
		Set<Integer> gone = new HashSet<>(sent.keySet());
		for (Entity e : level.entities) {
			if (e.isRemoved()) continue;
			gone.remove(e.getId());
			ServerEntity now = of(e, player);
			if (!now.equals(sent.put(e.getId(), now))) player.connection.send(now);
		}
		for (int id : gone) { sent.remove(id); player.connection.send(new ClientboundRemoveEntitiesPacket(id)); }
	}
}
