/*
 * Hooks the server player's bed check and respawn handling so a micro bed can be slept in and
 * respawned at. The MicroBedSleep.SPAWN attachment records such a bed. Setting any respawn
 * position clears it, copying respawn data to a new player object carries it over, and respawning
 * asks MicroBedSleep before vanilla.
 */
package net.lanrazo.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.TeleportTransition;
import net.lanrazo.MicroBedSleep;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
public abstract class MicroBedPlayerMixin {
    @Inject(method = "bedBlocked", at = @At("HEAD"), cancellable = true)
    private void lanrazo$blocked(BlockPos pos, Direction facing, CallbackInfoReturnable<Boolean> ci) {
        ServerPlayer p = (ServerPlayer) (Object) this;
        MicroBedSleep.Bed bed = p.getAttached(MicroBedSleep.ACTIVE);
        // With a micro bed attached, the bed counts as blocked exactly when
        // MicroBedSleep.clearForSleep reports it is not clear.
        if (bed != null) ci.setReturnValue(!MicroBedSleep.clearForSleep(p, bed));
    }

    /**
     * Because this clears the attachment at the head, any code that stores a micro bed spawn must
     * attach SPAWN after its setRespawnPosition call, or the spawn is wiped.
     */
    @Inject(method = "setRespawnPosition", at = @At("HEAD"))
    private void lanrazo$replaceSpawn(ServerPlayer.RespawnConfig config, boolean message, CallbackInfo ci) {
        ((ServerPlayer) (Object) this).removeAttached(MicroBedSleep.SPAWN);
    }

    @Inject(method = "copyRespawnPosition", at = @At("TAIL"))
    private void lanrazo$copySpawn(ServerPlayer original, CallbackInfo ci) {
        MicroBedSleep.Bed bed = original.getAttached(MicroBedSleep.SPAWN);
        // When the old player had no micro spawn, the new player's attachment is left as it is.
        if (bed != null) ((ServerPlayer) (Object) this).setAttached(MicroBedSleep.SPAWN, bed);
    }

    @Inject(method = "findRespawnPositionAndUseSpawnBlock", at = @At("HEAD"), cancellable = true)
    private void lanrazo$respawn(boolean alive, TeleportTransition.PostTeleportTransition post,
            CallbackInfoReturnable<TeleportTransition> ci) {
        TeleportTransition result = MicroBedSleep.respawn((ServerPlayer) (Object) this, post);
        // A null result falls back to the vanilla respawn search.
        if (result != null) ci.setReturnValue(result);
    }
}
