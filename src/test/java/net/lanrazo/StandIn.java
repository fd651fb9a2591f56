package net.lanrazo;

import net.fabricmc.loader.impl.Launch;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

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

    private StandIn(StandIn game, ServerPlayer player) { server = game.server; level = game.level; this.player = player; }

    /** The same server and level with another player acting, such as one respawned. */
    public StandIn as(ServerPlayer other) { return new StandIn(this, other); }

    /** Turns the player's eyes toward a point. */
    public void lookAt(net.minecraft.world.phys.Vec3 target) {
        var d = target.subtract(player.getEyePosition());
        player.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        player.setXRot((float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }

    /** Shrinks the player over a 3 by 3 stone floor around the origin, for work on the cells above it. */
    public StandIn smallOnStoneFloor() {
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) level.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
        player.addEffect(new MobEffectInstance(LanraZo.SHRINKING, -1, 0));
        tick(1);
        return this;
    }

    /** Looks from 0.3 blocks off the given face of the cell at its centre, turned the given way on a top or bottom face, and uses the item. */
    public InteractionResult useOnCell(MicroMachines.Cell c, Direction face, ItemStack held, Direction facing) {
        Vec3 normal = Vec3.atLowerCornerOf(face.getUnitVec3i());
        Vec3 point = MicroMachines.center(c.pos(), c.index()).add(normal.scale(1 / 32.0));
        player.setPos(point.add(normal.scale(0.3)).add(0, -player.getEyeHeight(), 0));
        lookAt(point);
        if (face.getAxis() == Direction.Axis.Y) player.setYRot(facing.get2DDataValue() * 90);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        var hit = level.clip(new ClipContext(player.getEyePosition(), point.subtract(normal.scale(0.01)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        return player.gameMode.useItemOn(InteractionHand.MAIN_HAND, hit);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }
}
