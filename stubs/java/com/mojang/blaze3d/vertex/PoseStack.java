// Stand-in for Blaze3D's PoseStack: a stack of transformation matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import org.joml.Matrix4f;

public class PoseStack {
	/**
	 * Unlike Blaze3D's Pose, this stub's Pose holds no normal matrix.
	 */
	public record Pose(Matrix4f pose) {}
	private final ArrayDeque<Pose> poses = new ArrayDeque<>();
	public PoseStack() { poses.push(new Pose(new Matrix4f())); }
	public Pose last() { return poses.peek(); }
	public void pushPose() { poses.push(new Pose(new Matrix4f(last().pose()))); }
	public void popPose() { poses.pop(); }
	public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }
	public void translate(float x, float y, float z) { last().pose().translate(x, y, z); }
	public void scale(float x, float y, float z) { last().pose().scale(x, y, z); }
}
