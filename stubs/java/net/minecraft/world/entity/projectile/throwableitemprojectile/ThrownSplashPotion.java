// Stand-in for Minecraft's ThrownSplashPotion: a thrown potion that breaks where it lands and applies its effects to living entities within 4 blocks.
package net.minecraft.world.entity.projectile.throwableitemprojectile;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
public class ThrownSplashPotion extends ThrowableItemProjectile {
	public ThrownSplashPotion(EntityType<? extends ThrownSplashPotion> type, Level level) { super(type, level); }
	public ThrownSplashPotion(ServerLevel level, LivingEntity owner, ItemStack stack) { super(EntityTypes.SPLASH_POTION, owner, level, stack); }
	@Override protected Item getDefaultItem() { return Items.SPLASH_POTION; }
	@Override protected double getDefaultGravity() { return 0.05; }
	@Override protected void onHit(HitResult hit) {
		super.onHit(hit);
		setPos(hit.getLocation());
		PotionContents contents = getItem().get(DataComponents.POTION_CONTENTS);
		if (contents != null) for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4.0, 2.0, 4.0))) {
			double d = e.distanceToSqr(this);
			// The entity hit directly is also scaled by distance here, whereas Minecraft gives it
			// full strength.
			if (d < 16.0) contents.applyToLivingEntity(e, (float) (1.0 - Math.sqrt(d) / 4.0));
		}
		discard();
	}
}
