// Stand-in for Minecraft's ServerboundContainerSlotStateChangedPacket: a client toggles a slot of its open menu.
package net.minecraft.network.protocol.game;

public record ServerboundContainerSlotStateChangedPacket(int slotId, int containerId, boolean newState) {}
