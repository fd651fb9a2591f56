/*
 * Applies slot enable and disable toggles sent by the client to an open MicroCrafterMenu, after
 * the vanilla packet handler has run.
 */
package net.lanrazo.mixin;

import net.minecraft.network.protocol.game.ServerboundContainerSlotStateChangedPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.lanrazo.MicroCrafterMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class MicroCrafterPacketMixin {
    @Shadow public ServerPlayer player;

    @Inject(method = "handleContainerSlotStateChanged", at = @At("TAIL"))
    private void lanrazo$toggle(ServerboundContainerSlotStateChangedPacket packet, CallbackInfo ci) {
        // A toggle is dropped for spectators, for packets naming a menu other than the one open,
        // for menus that are not MicroCrafterMenu, and when stillValid fails.
        if (player.isSpectator() || player.containerMenu.containerId != packet.containerId()
                || !(player.containerMenu instanceof MicroCrafterMenu menu)
                || !menu.stillValid(player)) return;
        menu.setSlotState(packet.slotId(), packet.newState());
    }
}
