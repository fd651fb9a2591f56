// Stand-in for Fabric's ClientTickEvents: a callback after each client tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
	public static final Event<EndTick> END_CLIENT_TICK = EventFactory.createArrayBacked(EndTick.class, ls -> c -> { for (EndTick l : ls) l.onEndTick(c); });
	public interface EndTick { void onEndTick(Minecraft client); }
}
