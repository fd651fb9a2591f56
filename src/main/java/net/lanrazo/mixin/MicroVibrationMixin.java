/*
 * Hands every game event raised on a server level to MicroSignals.event, together with the level,
 * the event holder, the position and the context. It runs at HEAD and never cancels, so vanilla
 * listeners still receive the event afterwards.
 */
package net.lanrazo.mixin;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.lanrazo.MicroSignals;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
public abstract class MicroVibrationMixin {

    @Inject(method = "gameEvent", at = @At("HEAD"))
    private void lanrazo$vibration(Holder<GameEvent> event, Vec3 position, GameEvent.Context context, CallbackInfo info) {
        MicroSignals.event((ServerLevel) (Object) this, event, position, context);
    }
}
