// Stand-in for Minecraft's PlayerList: the players on a server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;

public class PlayerList {
	private final List<ServerPlayer> players = new ArrayList<>();
	public List<ServerPlayer> getPlayers() { return players; }
	public void placeNewPlayer(ServerPlayer player) { players.add(player); player.level().addFreshEntity(player); }
	/** A new player object takes the old one's place at its respawn point; keepAllPlayerData is false after a death. */
	public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData, Entity.RemovalReason reason) {
		players.remove(old); old.remove(reason);
		TeleportTransition to = old.findRespawnPositionAndUseSpawnBlock(!keepAllPlayerData, e -> {});
		ServerPlayer player = new ServerPlayer(old.server, to.newLevel(), old.getScoreboardName());
		player.connection = old.connection; player.connection.player = player;
		player.restoreFrom(old, keepAllPlayerData);
		player.setPos(to.position());
		placeNewPlayer(player);
		return player;
	}
}
