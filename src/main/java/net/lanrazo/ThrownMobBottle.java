/*
 * A thrown bottled mob that releases its captive at the point of impact and drops the bottle as an
 * item if the release fails.
 */
package net.lanrazo;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ThrownMobBottle extends ThrowableItemProjectile {
    public ThrownMobBottle(EntityType<? extends ThrownMobBottle> type, Level level) {
        super(type, level);
    }

    public ThrownMobBottle(Level level, LivingEntity owner, ItemStack stack) {
        super(MobBottles.PROJECTILE, owner, level, stack);
    }

    @Override
    protected Item getDefaultItem() {
        return MobBottles.ITEM;
    }

    /**
     * Runs only on the server and only while not yet removed. The projectile is always discarded
     * after one hit.
     */
    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (!(level() instanceof ServerLevel level) || isRemoved()) {
            return;
        }
        Vec3 point = hit.getLocation();
        // On a block hit, the point is pushed 0.65 out along the face normal so the released mob
        // starts outside the struck block.
        if (hit instanceof BlockHitResult block) {
            point = point.add(block.getDirection().getUnitVec3().scale(0.65D));
        }
        // Uses a normal release, so the mob loses shrinking and comes out at full size.
        if (MobBottles.release(level, getItem(), point)) {
            level.levelEvent(2002, blockPosition(), 0x67D9C4);
        } else {
            level.addFreshEntity(new ItemEntity(level, point.x, point.y, point.z, getItem().copy()));
        }
        discard();
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && tickCount > 200 && !isRemoved()) {
            spawnAtLocation((ServerLevel) level(), getItem());
            discard();
        }
    }
}
