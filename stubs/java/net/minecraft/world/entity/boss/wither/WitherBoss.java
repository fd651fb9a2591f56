// Stand-in for Minecraft's WitherBoss: a boss that takes no status effects.
package net.minecraft.world.entity.boss.wither;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
public class WitherBoss extends Mob {
	public WitherBoss(EntityType<? extends WitherBoss> type, Level level) { super(type, level); }
	@Override public boolean addEffect(MobEffectInstance effect, Entity source) { return false; }
}
