/*
 * Scales the dimensions each ender dragon part reports by its parent dragon's scale, so the part
 * hitboxes follow the dragon's size.
 */
package net.lanrazo.mixin;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.EnderDragonPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EnderDragonPart.class)
public abstract class TinyDragonPartsMixin {

    @Inject(method = "getDimensions", at = @At("RETURN"), cancellable = true)
    private void lanrazo$partSize(Pose pose, CallbackInfoReturnable<EntityDimensions> result) {
        EnderDragon dragon = ((EnderDragonPart) (Object) this).parentMob;
        // A part with no parent keeps vanilla dimensions.
        if (dragon == null) return;
        // With a parent scale of 0.0625, a dimension of 4 becomes 0.25.
        result.setReturnValue(result.getReturnValue().scale(dragon.getScale()));
    }
}
