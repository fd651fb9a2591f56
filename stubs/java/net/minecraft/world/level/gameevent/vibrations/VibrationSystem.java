// Stand-in for Minecraft's VibrationSystem: the vibration frequency of each game event.
package net.minecraft.world.level.gameevent.vibrations;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.gameevent.GameEvent;

public interface VibrationSystem {
	/**
	 * Only four events get a frequency here; Minecraft covers many more.
	 */
	Map<ResourceKey<GameEvent>, Integer> FREQUENCIES = Map.of(GameEvent.STEP.key(), 1, GameEvent.BLOCK_ACTIVATE.key(), 10, GameEvent.BLOCK_DESTROY.key(), 12, GameEvent.BLOCK_PLACE.key(), 13);
	static int getGameEventFrequency(Holder<GameEvent> event) { return event.unwrapKey().map(k -> FREQUENCIES.getOrDefault(k, 0)).orElse(0); }
}
