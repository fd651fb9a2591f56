// Stand-in for Fabric's UseItemCallback: fired when a player uses an item; the first non-PASS result wins.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface UseItemCallback {
	Event<UseItemCallback> EVENT = EventFactory.createArrayBacked(UseItemCallback.class, ls -> (p, w, h) -> {
		for (UseItemCallback l : ls) { InteractionResult r = l.interact(p, w, h); if (r != InteractionResult.PASS) return r; }
		return InteractionResult.PASS;
	});
	InteractionResult interact(Player player, Level world, InteractionHand hand);
}
