// Stand-in for Minecraft's ServerLevel: the server's level of one dimension.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { super(dimension, false); this.server = server; }
	@Override public MinecraftServer getServer() { return server; }
	@Override public RegistryAccess registryAccess() { return server.registryAccess(); }
	public RecipeManager recipeAccess() { return server.getRecipeManager(); }
	@Override public List<ServerPlayer> players() { return getEntitiesOfClass(ServerPlayer.class, null); }
	private final Set<BlockPos> changed = new LinkedHashSet<>();
	@Override public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) { changed.add(pos.immutable()); }
	@Override public void tick() {
		super.tick();
		for (BlockPos pos : changed) {
			BlockEntity be = getBlockEntity(pos);
			Packet<?> packet = be == null ? null : be.getUpdatePacket();
			// Sent to every player in the level, while Minecraft sends only to players that have
			// the chunk loaded.
			for (ServerPlayer p : players()) { p.connection.send(new ClientboundBlockUpdatePacket(pos, getBlockState(pos))); if (packet != null) p.connection.send(packet); }
		}
		changed.clear();
		// Every player gets every entity, with no tracking range of the kind Minecraft applies.
		for (ServerPlayer p : players()) ServerEntity.sendChanges(this, p);
	}
	@Override public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {
		Holder<SoundEvent> holder = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound);
		double range = 16 * Math.max(volume, 1);
		for (ServerPlayer p : players()) if (p != source && p.distanceToSqr(x, y, z) < range * range) p.connection.send(new ClientboundSoundPacket(holder, category, x, y, z, volume, pitch, random.nextLong()));
	}
	/**
	 * Empty, so game events reach no listeners, where Minecraft dispatches them to listeners such
	 * as sculk sensors.
	 */
	@Override public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {}
	public int sendParticles(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		int sent = 0;
		for (ServerPlayer p : players()) if (p.distanceToSqr(x, y, z) < 1024) { p.connection.send(new ClientboundLevelParticlesPacket(options, x, y, z, (float) dx, (float) dy, (float) dz, (float) speed, count)); sent++; }
		return sent;
	}
}
