// Stand-in for Minecraft's EnderDragon: a boss made of part entities; it takes no status effects.
package net.minecraft.world.entity.boss.enderdragon;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
public class EnderDragon extends Mob {
	private final EnderDragonPart[] subEntities;
	public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
		super(type, level);
		subEntities = new EnderDragonPart[] { new EnderDragonPart(this, "head", 1.0F, 1.0F), new EnderDragonPart(this, "neck", 3.0F, 3.0F), new EnderDragonPart(this, "body", 5.0F, 3.0F),
			new EnderDragonPart(this, "tail", 2.0F, 2.0F), new EnderDragonPart(this, "wing", 4.0F, 2.0F) };
	}
	public EnderDragonPart[] getSubEntities() { return subEntities; }
	@Override public boolean addEffect(MobEffectInstance effect, Entity source) { return false; }
	/**
	 * Every part goes to the dragon's own position, while Minecraft's dragon places each part at
	 * its own offset.
	 */
	@Override public void tick() { super.tick(); for (EnderDragonPart part : subEntities) part.setPos(position()); }
}
