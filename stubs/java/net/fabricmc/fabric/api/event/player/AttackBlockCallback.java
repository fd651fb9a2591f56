// Stand-in for Fabric's AttackBlockCallback: fired when a player attacks a block; the first non-PASS result wins.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface AttackBlockCallback {
	Event<AttackBlockCallback> EVENT = EventFactory.createArrayBacked(AttackBlockCallback.class, ls -> (p, w, h, pos, d) -> {
		for (AttackBlockCallback l : ls) { InteractionResult r = l.interact(p, w, h, pos, d); if (r != InteractionResult.PASS) return r; }
		return InteractionResult.PASS;
	});
	InteractionResult interact(Player player, Level world, InteractionHand hand, BlockPos pos, Direction direction);
}
