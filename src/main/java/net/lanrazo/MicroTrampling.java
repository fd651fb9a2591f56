/*
 * Hurts small players when a mob stands on them. `tick` runs per player, finds touching mobs with
 * `contact`, and hits with the heaviest one, keeping the next allowed tick per player in a weak
 * map so entries can be dropped once players are no longer referenced.
 */
package net.lanrazo;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Mob;

public final class MicroTrampling {
    private static final ResourceKey<DamageType> DAMAGE =
            ResourceKey.create(Registries.DAMAGE_TYPE, LanraZo.id("trampled"));
    /**
     * The player's tick count before which no new hit happens; a player with no entry can always
     * be hit.
     */
    private static final Map<ServerPlayer, Integer> NEXT_HIT = new WeakHashMap<>();

    private MicroTrampling() {}

    /**
     * Only a live, grounded, non-riding mob that is not small and not shrinking counts. Its box
     * must overlap the player horizontally, and its base must lie between 1/64 of a block below
     * the player's feet and the player's top.
     */
    public static boolean contact(ServerPlayer player, Mob mob) {
        if (!mob.isAlive() || !mob.onGround() || mob.isPassenger()
                || MobBottles.isSmall(mob) || mob.hasEffect(LanraZo.SHRINKING)) {
            return false;
        }
        var playerBox = player.getBoundingBox();
        var mobBox = mob.getBoundingBox();
        return mobBox.maxX > playerBox.minX && mobBox.minX < playerBox.maxX
                && mobBox.maxZ > playerBox.minZ && mobBox.minZ < playerBox.maxZ
                && mobBox.minY >= playerBox.minY - 0.015625 && mobBox.minY < playerBox.maxY;
    }

    public static void tick(ServerPlayer player) {
        if (!player.isAlive() || !Shrinking.isSmall(player) || player.isSpectator()
                || player.getAbilities().invulnerable || player.isPassenger()
                || player.tickCount < NEXT_HIT.getOrDefault(player, Integer.MIN_VALUE)) {
            return;
        }
        Mob crusher = null;
        var damage = 0.0F;
        // Only the largest touching mob hits, at most once per second.
        for (var mob : player.level().getEntitiesOfClass(Mob.class,
                player.getBoundingBox().inflate(0, 0.015625, 0), mob -> contact(player, mob))) {
            // Damage scales with the mob's box size, held between 4 and 20; for example width 0.6
            // and height 1.95 give 0.6 × 1.95 × 8 = 9.36. On a tie the first mob found is kept.
            var candidate = Math.clamp(mob.getBbWidth() * mob.getBbHeight() * 8, 4, 20);
            if (candidate > damage) {
                crusher = mob;
                damage = candidate;
            }
        }
        if (crusher != null) {
            // The next hit is allowed 20 ticks later, and the damage source names the chosen mob
            // as the cause.
            NEXT_HIT.put(player, player.tickCount + 20);
            player.hurtServer(player.level(), new DamageSource(player.level().registryAccess()
                    .lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DAMAGE), crusher), damage);
        }
    }
}
