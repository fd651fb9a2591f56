package net.lanrazo.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.lanrazo.MicroBlockEntity;
import net.lanrazo.MicroEditing;
import net.lanrazo.MicroFluids;
import net.lanrazo.MobBottles;
import net.lanrazo.Shrinking;

/** Tiny dust kicked up under feet: a {@link TerrainParticle} at 1/16 size and motion, spawned by TinyRunningParticlesMixin
 * in place of the normal sprint particle. */
public final class TinyRunningParticle extends TerrainParticle {
    public TinyRunningParticle(ClientLevel level, double x, double y, double z, Vec3 motion, BlockState state, BlockPos ground) {
        // The kick points against the entity's motion and is cut to 1/16 just below, so the dust
        // stays small.
        super(level, x, y, z, motion.x * -64.0, 1.5, motion.z * -64.0, state, ground);
        this.scale(0.0625f);
        this.xd /= 16.0;
        this.yd /= 16.0;
        this.zd /= 16.0;
        // Gravity is cut by the same 1/16 as size and speed, so the dust falls in proportion.
        this.gravity /= 16.0f;
    }

    /** Spawns a tiny dust particle for a shrunk player/mob; returns whether the normal sprint particle should be skipped.
     * Shrunk entities never get the normal particle: under Minimal nothing is spawned, under Decreased only about half
     * the time, and only within 32 blocks of the camera. */
    public static boolean spawn(Entity entity) {
        // Only client levels get the tiny dust; returning false lets the normal sprint particle
        // run.
        if (!(entity.level() instanceof ClientLevel level)) return false;
        boolean tiny = entity instanceof Player player && Shrinking.isSmall(player) || entity instanceof Mob mob && MobBottles.isSmall(mob);
        if (!tiny) return false;
        Minecraft mc = Minecraft.getInstance();
        ParticleStatus setting = mc.options.particles().get();
        // Returning true here and in the next two checks still skips the normal particle; the tiny
        // dust is dropped instead.
        if (setting == ParticleStatus.MINIMAL) return true;
        if (setting == ParticleStatus.DECREASED && entity.getRandom().nextBoolean()) return true;
        // Squared distances are compared, so 32 blocks becomes 1024; with no camera entity no dust
        // is spawned.
        if (mc.getCameraEntity() == null || mc.getCameraEntity().distanceToSqr(entity) > 32.0 * 32.0) return true;
        // Sampling just below the feet finds the block stood on, even when the feet sit exactly on
        // a block boundary.
        Vec3 foot = entity.position().add(0, -0.0001, 0);
        BlockPos pos = BlockPos.containing(foot);
        // For micro blocks, the cell under the foot is chosen from the foot's position inside the
        // block.
        BlockState state = level.getBlockEntity(pos) instanceof MicroBlockEntity be
                ? be.cell(MicroEditing.localIndex(foot.subtract(Vec3.atLowerCornerOf(pos))))
                : level.getBlockState(pos);
        // Air, liquids, invisible blocks and blocks that opt out of terrain particles give no
        // dust.
        if (state.isAir() || MicroFluids.liquid(state) || state.getRenderShape() == RenderShape.INVISIBLE || !state.shouldSpawnTerrainParticles()) return true;
        double x = entity.getX() + (entity.getRandom().nextDouble() - 0.5) * entity.getBbWidth();
        double z = entity.getZ() + (entity.getRandom().nextDouble() - 0.5) * entity.getBbWidth();
        // 0.00625 is 0.1 divided by 16, a lift scaled to the tiny size.
        mc.particleEngine.add(new TinyRunningParticle(level, x, entity.getY() + 0.00625, z, entity.getDeltaMovement(), state, pos));
        return true;
    }
}
