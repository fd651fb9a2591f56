/*
 * Replaces the landing particle burst that checkFallDamage sends for a tiny entity. It picks the
 * block state just under the entity's feet, read from a MicroBlockEntity cell when one is there,
 * and sends the LanraZo.TINY_LANDING particle with that state. Entities that are not tiny get the
 * vanilla call with its original arguments.
 */
package net.lanrazo.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.lanrazo.MicroBlockEntity;
import net.lanrazo.MicroEditing;
import net.lanrazo.MicroMobMovement;
import net.lanrazo.LanraZo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(LivingEntity.class)
public abstract class TinyLandingParticlesMixin {

    @Redirect(method = "checkFallDamage", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;sendParticles(Lnet/minecraft/core/particles/ParticleOptions;DDDIDDDD)I"))
    private int lanrazo$landing(ServerLevel level, ParticleOptions options, double x, double y, double z, int count, double deltaX, double deltaY, double deltaZ, double speed) {
        LivingEntity entity = (LivingEntity) (Object) this;
        if (!MicroMobMovement.tiny(entity)) return level.sendParticles(options, x, y, z, count, deltaX, deltaY, deltaZ, speed);

        // The -0.0001 offset places the sample inside the block beneath when the feet rest exactly
        // on a boundary; at y 64.0 it samples 63.9999, block 63.
        Vec3 below = entity.position().add(0.0, -0.0001, 0.0);
        BlockPos pos = BlockPos.containing(below);
        BlockState state;
        if (level.getBlockEntity(pos) instanceof MicroBlockEntity microBlockEntity) {
            // localIndex receives the point relative to the block's lower corner, which selects
            // the landed-on cell inside the micro block.
            state = microBlockEntity.cell(MicroEditing.localIndex(below.subtract(Vec3.atLowerCornerOf(pos))));
        } else {
            state = ((BlockParticleOption) options).getState();
        }
        // Returning 0 reports that no particles were sent when the state is air or does not allow
        // terrain particles.
        if (state.isAir() || !state.shouldSpawnTerrainParticles()) return 0;
        // The count is capped at 32, the spread is zeroed, and particles appear 0.00625 above the
        // entity's feet instead of at vanilla's position.
        return level.sendParticles(new BlockParticleOption(LanraZo.TINY_LANDING, state), entity.getX(), entity.getY() + 0.00625, entity.getZ(), Math.min(count, 32), 0.0, 0.0, 0.0, speed);
    }
}
