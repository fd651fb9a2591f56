// Stand-in for Minecraft's ClientboundRemoveEntitiesPacket: an entity gone from a client's view.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundRemoveEntitiesPacket(int id) implements Packet<ClientGamePacketListener> {}
