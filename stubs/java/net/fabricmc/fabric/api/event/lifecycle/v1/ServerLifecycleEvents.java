// Stand-in for Fabric's ServerLifecycleEvents: server start and stop callbacks.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
	public static final Event<ServerStarted> SERVER_STARTED = EventFactory.createArrayBacked(ServerStarted.class, ls -> s -> { for (ServerStarted l : ls) l.onServerStarted(s); });
	public static final Event<ServerStopped> SERVER_STOPPED = EventFactory.createArrayBacked(ServerStopped.class, ls -> s -> { for (ServerStopped l : ls) l.onServerStopped(s); });
	public interface ServerStarted { void onServerStarted(MinecraftServer server); }
	public interface ServerStopped { void onServerStopped(MinecraftServer server); }
}
