/*
 * Multiplies the fall distance used in fall-damage calculation by five for small players, so a
 * 4-block fall is computed as 20. Other entities and full-size players are unaffected.
 */
package net.lanrazo.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.lanrazo.Shrinking;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(LivingEntity.class)
public abstract class TinyFallDamageMixin {

    @ModifyVariable(method = "calculateFallDamage", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private double lanrazo$fallDistance(double distance) {
        // Ordinal 0 selects the first double parameter of calculateFallDamage.
        return (Object) this instanceof Player p && Shrinking.isSmall(p) ? distance*5.0 : distance;
    }
}
