/*
 * Tracks, per player, the tick count at which that player's edit cooldown ends; the weak map lets
 * a player's entry go once the player object is no longer referenced.
 */
package net.lanrazo;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

/** Per-player edit cooldowns, measured against the player's tick count. */
public final class MicroEditCooldown {
    private static final Map<Player, Integer> UNTIL = new WeakHashMap<>();

    private MicroEditCooldown() {}

    public static boolean active(Player player) {
        Integer end = UNTIL.get(player);
        if (end == null) {
            return false;
        }
        // Starting at tickCount 100 with 5 ticks stores 105, so active is true for ticks 100 to
        // 104 and false from 105.
        if (player.tickCount < end) {
            return true;
        }
        // Expired entries are removed lazily when checked.
        UNTIL.remove(player);
        return false;
    }

    public static void start(Player player, int ticks) {
        UNTIL.put(player, player.tickCount + ticks);
    }

    public static void clear(Player player) {
        UNTIL.remove(player);
    }
}
