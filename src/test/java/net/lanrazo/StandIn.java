package net.lanrazo;

import net.fabricmc.loader.impl.Launch;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Boots the stand-in host once and gives each test a fresh server with one level and one player. */
public final class StandIn {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;

    public StandIn() {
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

    /** Turns the player's eyes toward a point. */
    public void lookAt(net.minecraft.world.phys.Vec3 target) {
        var d = target.subtract(player.getEyePosition());
        player.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        player.setXRot((float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }
}
