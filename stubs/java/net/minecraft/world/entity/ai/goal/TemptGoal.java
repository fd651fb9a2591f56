// Stand-in for Minecraft's TemptGoal: a mob follows a nearby player holding food it likes.
package net.minecraft.world.entity.ai.goal;
import java.util.function.Predicate;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
public class TemptGoal extends Goal {
	protected final Mob mob;
	protected final double speedModifier;
	private final double stopDistance;
	private final Predicate<ItemStack> items;
	protected Player player;
	public TemptGoal(Mob mob, double speedModifier, Predicate<ItemStack> items) { this.mob = mob; this.speedModifier = speedModifier; this.items = items; stopDistance = 2.5; }
	@Override public boolean canUse() {
		player = null;
		for (Player p : mob.level().players()) if (!p.isSpectator() && p.distanceToSqr(mob) < 100.0 && (items.test(p.getMainHandItem()) || items.test(p.getOffhandItem())) && (player == null || p.distanceToSqr(mob) < player.distanceToSqr(mob))) player = p;
		return player != null;
	}
	/**
	 * Minecraft's TemptGoal also starts a cooldown here that blocks canUse for a while; this stub
	 * has none.
	 */
	@Override public void stop() { player = null; mob.getNavigation().stop(); }
	@Override public void tick() {
		mob.getLookControl().setLookAt(player, mob.getMaxHeadYRot() + 20, mob.getMaxHeadXRot());
		if (mob.distanceToSqr(player) < stopDistance * stopDistance) mob.getNavigation().stop();
		else mob.getNavigation().moveTo(player, speedModifier);
	}
}
