// Stand-in for Minecraft's MinecraftServer: one overworld level and its players, ticked on demand.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class MinecraftServer {
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList();
	private final RegistryAccess registryAccess = RegistryAccess.fromBuiltIn();
	private final RecipeManager recipeManager = new RecipeManager();
	/**
	 * Fires SERVER_STARTED from the constructor, while Fabric fires it after the real server
	 * starts.
	 */
	public MinecraftServer() { levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD)); ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this); }
	public PlayerList getPlayerList() { return playerList; }
	public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
	public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
	public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
	public RegistryAccess registryAccess() { return registryAccess; }
	public RecipeManager getRecipeManager() { return recipeManager; }
	public void tickServer() {
		for (ServerLevel level : levels.values()) level.tick();
		// Only END_SERVER_TICK fires here, while Fabric also fires START_SERVER_TICK before the
		// levels tick.
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}
	public void stopServer() { ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this); }
}
