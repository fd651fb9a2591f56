package net.lanrazo;

import net.fabricmc.loader.impl.Launch;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Boots the stand-in host once and gives each test a fresh server with one level and one player. */
final class StandIn {
    final MinecraftServer server;
    final ServerLevel level;
    final ServerPlayer player;

    StandIn() {
        try {
            Launch.start();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        server = new MinecraftServer();
        level = server.overworld();
        player = new ServerPlayer(server, level, "Player");
        server.getPlayerList().placeNewPlayer(player);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }
}
