// Stand-in for Minecraft's client: its level, player, options, particles, models and renderers, joined in memory to a stand-in server player.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	public final Options options = new Options();
	public final ParticleEngine particleEngine = new ParticleEngine();
	private final ModelManager modelManager = new ModelManager();
	private final BlockColors blockColors = new BlockColors();
	private final ItemModelResolver itemModelResolver = new ItemModelResolver(modelManager);
	private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(itemModelResolver);
	public final LevelRenderer levelRenderer = new LevelRenderer(this);
	public ClientLevel level;
	public LocalPlayer player;
	private Entity cameraEntity;
	public static Minecraft getInstance() { return INSTANCE; }
	public ModelManager getModelManager() { return modelManager; }
	public BlockColors getBlockColors() { return blockColors; }
	public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
	public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
	public Entity getCameraEntity() { return cameraEntity; }
	public void setCameraEntity(Entity entity) { cameraEntity = entity; }
	public ClientPacketListener getConnection() { return player == null ? null : player.connection; }
	public void join(ServerPlayer server) {
		level = new ClientLevel(server.level().dimension());
		player = new LocalPlayer(level, new ClientPacketListener(server.connection), server.getScoreboardName());
		player.setPos(server.position());
		player.setId(server.getId());
		level.addFreshEntity(player);
		cameraEntity = player;
	}
	public final Camera camera = new Camera();
	public SubmitNodeCollector render(float partialTick) { camera.update(cameraEntity, partialTick); return levelRenderer.renderLevel(camera.position(), partialTick); }
	public void disconnect() { ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(getConnection(), this); level = null; player = null; cameraEntity = null; }
	/**
	 * Handles only packets, the level and particles; Minecraft's tick also runs input, screens and
	 * sounds.
	 */
	public void tick() {
		if (player != null) player.connection.handlePackets();
		if (level != null) level.tick();
		particleEngine.tick();
		// Fires only the end-of-tick event; Fabric also fires START_CLIENT_TICK at the start of
		// Minecraft's tick, which this stub never does.
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}
}
