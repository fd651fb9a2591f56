/*
 * Turns a projectile hitting a micro-scale target block into a redstone signal. On the server
 * only, it finds the small cell that was struck and computes the signal from how far the hit point
 * lies from the centre of that face. It then stores the signal and a hold time on the machine and
 * marks it changed.
 */
package net.lanrazo.mixin;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.lanrazo.MicroDesign;
import net.lanrazo.MicroFluids;
import net.lanrazo.MicroMachines;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Projectile.class)
public abstract class MicroTargetMixin {

    @Inject(method = "onHitBlock", at = @At("HEAD"))
    private void lanrazo$target(BlockHitResult hit, CallbackInfo info) {
        var projectile = (Projectile) (Object) this;
        // Client-side hits return early, so the signal and delay are only written on the server.
        if (projectile.level().isClientSide()) return;

        // Step just inside the hit face so the lookup lands in the struck cell.
        var point = hit.getLocation().subtract(Vec3.atLowerCornerOf(hit.getDirection().getUnitVec3i()).scale(1e-5));
        // The nudged point picks the cell; a null machine or one whose state is not a target block
        // ends the method with nothing changed.
        var cell = MicroFluids.at(point);
        var target = MicroMachines.get(projectile.level(), cell);
        if (target == null || !target.state().is(Blocks.TARGET)) return;
        // The offset from the cell centre is multiplied by MicroDesign.SIZE before distances are
        // taken, so the 0.5 cap below marks the edge of the scaled face.
        var relative = hit.getLocation().subtract(MicroMachines.center(cell.pos(), cell.index())).scale(MicroDesign.SIZE);
        // Only the two axes lying in the struck face count, and the larger one is used, so equal
        // distances trace a square around the centre.
        double distance = switch (hit.getDirection().getAxis()) {
            case X -> Math.max(Math.abs(relative.y), Math.abs(relative.z));
            case Y -> Math.max(Math.abs(relative.x), Math.abs(relative.z));
            case Z -> Math.max(Math.abs(relative.x), Math.abs(relative.y));
        };
        // A centre hit at distance 0 gives 15, distance 0.25 gives ceil(7.5) = 8, and anything at
        // 0.5 or beyond is held at 1, so a hit always emits a signal.
        target.signal = Math.max(1, (int) Math.ceil(15.0 * (1.0 - Math.min(0.5, distance) * 2.0)));
        // Arrows get a delay of 10 and every other projectile gets 4.
        target.delay = projectile instanceof AbstractArrow ? 10 : 4;
        target.setChanged();
    }
}
