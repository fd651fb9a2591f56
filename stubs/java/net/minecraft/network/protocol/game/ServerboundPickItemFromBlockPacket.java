// Stand-in for Minecraft's ServerboundPickItemFromBlockPacket: a client picks the item of a block it looks at.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;

public record ServerboundPickItemFromBlockPacket(BlockPos pos, boolean includeData) {}
