// Stand-in for Minecraft's Goal: one behaviour a mob starts, ticks and stops.
package net.minecraft.world.entity.ai.goal;
public abstract class Goal {
	public abstract boolean canUse();
	public boolean canContinueToUse() { return canUse(); }
	public void start() {}
	public void stop() {}
	public void tick() {}
	public boolean requiresUpdateEveryTick() { return false; }
}
