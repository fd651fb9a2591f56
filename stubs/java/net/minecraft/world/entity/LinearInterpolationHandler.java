// Stand-in for Minecraft's LinearInterpolationHandler: straight-line smoothing of synced positions.
package net.minecraft.world.entity;
public class LinearInterpolationHandler extends InterpolationHandler {
	private LinearInterpolationHandler(Entity entity) { super(entity); }
	public static LinearInterpolationHandler create(Entity entity) { return new LinearInterpolationHandler(entity); }
}
