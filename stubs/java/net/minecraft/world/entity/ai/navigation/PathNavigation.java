// Stand-in for Minecraft's PathNavigation: heads a mob toward a target (straight line; no path search).
package net.minecraft.world.entity.ai.navigation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
public class PathNavigation {
	protected final Mob mob;
	protected final Level level;
	private Vec3 target;
	private Entity targetEntity;
	private double speed;
	public PathNavigation(Mob mob, Level level) { this.mob = mob; this.level = level; }
	/**
	 * This always returns true, while Minecraft's returns false when no path can be found.
	 */
	public boolean moveTo(double x, double y, double z, double speed) { target = new Vec3(x, y, z); targetEntity = null; this.speed = speed; return true; }
	public boolean moveTo(Entity entity, double speed) { targetEntity = entity; target = null; this.speed = speed; return true; }
	public void stop() { target = null; targetEntity = null; }
	public void tick() {
		Vec3 to = targetEntity != null ? targetEntity.position() : target;
		if (to == null) return;
		if (mob.position().distanceToSqr(to) < mob.getBbWidth() * mob.getBbWidth() / 4.0) { stop(); return; }
		mob.getMoveControl().setWantedPosition(to.x, to.y, to.z, speed);
	}
}
