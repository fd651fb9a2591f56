// Stand-in for Fabric's ClientPlayConnectionEvents: a callback when the client leaves a server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

public final class ClientPlayConnectionEvents {
	public static final Event<Disconnect> DISCONNECT = EventFactory.createArrayBacked(Disconnect.class, ls -> (h, c) -> { for (Disconnect l : ls) l.onPlayDisconnect(h, c); });
	public interface Disconnect { void onPlayDisconnect(ClientPacketListener handler, Minecraft client); }
}
