// Stand-in for Fabric's UseBlockCallback: fired when a player uses a block; the first non-PASS result wins.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public interface UseBlockCallback {
	Event<UseBlockCallback> EVENT = EventFactory.createArrayBacked(UseBlockCallback.class, ls -> (p, w, h, hit) -> {
		for (UseBlockCallback l : ls) { InteractionResult r = l.interact(p, w, h, hit); if (r != InteractionResult.PASS) return r; }
		return InteractionResult.PASS;
	});
	InteractionResult interact(Player player, Level world, InteractionHand hand, BlockHitResult hitResult);
}
