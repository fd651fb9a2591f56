// Stand-in for Minecraft's LivingEntityRenderState: a living entity's pose, rotation and scale for one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Pose;

public class LivingEntityRenderState extends EntityRenderState {
	public float bodyRot, yRot, xRot, eyeHeight, scale = 1.0F;
	public Pose pose = Pose.STANDING;
	public Direction bedOrientation;
	public boolean hasPose(Pose pose) { return this.pose == pose; }
}
