// Stand-in for Minecraft's LookControl: where a mob wants to look.
package net.minecraft.world.entity.ai.control;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
public class LookControl {
	protected final Mob mob;
	public Vec3 wanted;
	public LookControl(Mob mob) { this.mob = mob; }
	public void setLookAt(Entity entity, float maxYaw, float maxPitch) { wanted = entity.getEyePosition(); }
}
