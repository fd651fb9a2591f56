// Stand-in for Minecraft's JumpControl: a mob's wish to jump, handed to the mob on its next AI step.
package net.minecraft.world.entity.ai.control;
import net.minecraft.world.entity.Mob;
public class JumpControl {
	private final Mob mob;
	private boolean jump;
	public JumpControl(Mob mob) { this.mob = mob; }
	public void jump() { jump = true; }
	public void tick() { mob.setJumping(jump); jump = false; }
}
