// Stand-in for Fabric's PlayerLookup: the players that see a place.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerLookup {
	public static Collection<ServerPlayer> tracking(ServerLevel level, BlockPos pos) {
		List<ServerPlayer> found = new ArrayList<>();
		// A fixed 10-chunk radius; Fabric asks the chunk map instead.
		for (ServerPlayer p : level.players()) if (Math.max(Math.abs((p.getBlockX() >> 4) - (pos.getX() >> 4)), Math.abs((p.getBlockZ() >> 4) - (pos.getZ() >> 4))) <= 10) found.add(p);
		return found;
	}
}
