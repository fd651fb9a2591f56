// Stand-in for Minecraft's EnderDragonPart: one hitbox of the ender dragon.
package net.minecraft.world.entity.boss.enderdragon;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
/**
 * Lacks vanilla's override that forwards damage taken to the dragon.
 */
public class EnderDragonPart extends Entity {
	public final EnderDragon parentMob;
	public final String name;
	private final EntityDimensions size;
	public EnderDragonPart(EnderDragon parent, String name, float width, float height) {
		super(parent.getType(), parent.level());
		parentMob = parent; this.name = name; size = EntityDimensions.scalable(width, height);
		refreshDimensions();
	}
	@Override public EntityDimensions getDimensions(Pose pose) { return size; }
}
