// Stand-in for Minecraft's AbstractVillager: a villager-like mob that holds a leash in its hand.
package net.minecraft.world.entity.npc.villager;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
public abstract class AbstractVillager extends Mob {
	protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }
	@Override public Vec3 getRopeHoldPosition(float partial) {
		double yaw = Math.toRadians(getYRot());
		return getPosition(partial).add(-Math.sin(yaw) * 0.2, 1.0, Math.cos(yaw) * 0.2);
	}
}
