/*
 * For mobs that MobBottles.isSmall accepts, replaces TemptGoal's tick with scaled-down following
 * whenever the mob uses ground navigation and a tempting player is set. The mob looks at the
 * player, then halts inside a stop distance, or otherwise tries MicroMobMovement.followNearby and
 * falls back to ordinary pathfinding. In that case the vanilla tick is cancelled, and other mobs
 * keep the unchanged behaviour.
 */
package net.lanrazo.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.lanrazo.MicroMobMovement;
import net.lanrazo.MobBottles;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TemptGoal.class)
public abstract class TinyTemptGoalMixin extends Goal {
    @Shadow @Final protected Mob mob;
    @Shadow @Final protected double speedModifier;
    @Shadow @Final private double stopDistance;
    @Shadow protected Player player;

    @Override
    public boolean requiresUpdateEveryTick() {
        // Small mobs ask to be ticked every game tick, so the short-range steering below runs
        // without gaps.
        return MobBottles.isSmall(mob) || super.requiresUpdateEveryTick();
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void lanrazo$followFood(CallbackInfo ci) {
        if (!MobBottles.isSmall(mob)
            || !(mob.getNavigation() instanceof GroundPathNavigation)
            || player == null
        ) {
            return;
        }
        mob.getLookControl().setLookAt(player, mob.getMaxHeadYRot() + 20, mob.getMaxHeadXRot());
        // The vanilla stop distance is shrunk by 16 but never below half the two widths plus
        // 0.025, so the bodies never overlap; e.g. 2.5/16 = 0.156 against widths 0.3 and 0.6 gives
        // 0.475.
        double stop = Math.max(stopDistance / 16, (mob.getBbWidth() + player.getBbWidth()) / 2 + 0.025);
        // Squared distance is compared with the squared stop value, which avoids a square root.
        if (mob.distanceToSqr(player) < stop * stop) {
            mob.getNavigation().stop();
            mob.getMoveControl().setWait();
        } else if (!MicroMobMovement.followNearby(mob, player, stop, speedModifier)) {
            mob.getNavigation().moveTo(player, speedModifier);
        }
        // Only reached on the small-mob path, so the vanilla tick never also runs there.
        ci.cancel();
    }
}
