// Stand-in for Minecraft's MoveControl: turns and drives a mob toward its wanted position each tick.
package net.minecraft.world.entity.ai.control;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
public class MoveControl {
	protected final Mob mob;
	protected double wantedX, wantedY, wantedZ, speedModifier;
	private boolean moving;
	public MoveControl(Mob mob) { this.mob = mob; }
	public void setWantedPosition(double x, double y, double z, double speed) { wantedX = x; wantedY = y; wantedZ = z; speedModifier = speed; moving = true; }
	public void setWait() { moving = false; }
	public double getWantedX() { return wantedX; }
	public double getWantedZ() { return wantedZ; }
	public void tick() {
		double dx = wantedX - mob.getX(), dz = wantedZ - mob.getZ();
		if (!moving || dx * dx + dz * dz < 2.5E-7) { mob.setZza(0.0F); return; }
		moving = false;
		// The yaw snaps at once, while Minecraft's MoveControl turns at most 90 degrees per tick.
		mob.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
		mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
	}
}
