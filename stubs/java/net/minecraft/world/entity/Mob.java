// Stand-in for Minecraft's Mob: a living entity driven by goals, straight-line navigation and move/look controls.
package net.minecraft.world.entity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
public abstract class Mob extends LivingEntity {
	public final List<Goal> goals = new ArrayList<>();
	private final Set<Goal> running = new HashSet<>();
	protected final PathNavigation navigation;
	protected final MoveControl moveControl;
	protected final LookControl lookControl;
	protected final JumpControl jumpControl = new JumpControl(this);
	public Entity leashHolder;
	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
		navigation = new GroundPathNavigation(this, level);
		moveControl = new MoveControl(this);
		lookControl = new LookControl(this);
		registerGoals();
	}
	protected void registerGoals() {}
	public PathNavigation getNavigation() { return navigation; }
	public MoveControl getMoveControl() { return moveControl; }
	public LookControl getLookControl() { return lookControl; }
	public JumpControl getJumpControl() { return jumpControl; }
	public int getMaxHeadYRot() { return 75; }
	public int getMaxHeadXRot() { return 40; }
	public boolean isLeashed() { return leashHolder != null; }
	@Override public void setSpeed(float speed) { super.setSpeed(speed); setZza(speed); }
	@Override public void tick() {
		super.tick();
		if (leashHolder != null && leashHolder.isRemoved()) leashHolder = null;
	}
	private boolean noAi;
	public void setNoAi(boolean noAi) { this.noAi = noAi; }
	@Override protected void serverAiStep() {
		if (noAi) return;
		// Goals run in list order with no priorities or control flags, unlike Minecraft's
		// GoalSelector, where a higher-priority goal blocks others sharing its flags.
		for (Goal goal : goals) {
			boolean on = running.contains(goal);
			if (on && !goal.canContinueToUse()) { goal.stop(); running.remove(goal); }
			else if (!on && goal.canUse()) { goal.start(); running.add(goal); }
		}
		for (Goal goal : goals) if (running.contains(goal) && (goal.requiresUpdateEveryTick() || tickCount % 2 == 0)) goal.tick();
		// The look control is not ticked here, though Minecraft's Mob ticks it.
		navigation.tick();
		moveControl.tick();
		jumpControl.tick();
	}
}
