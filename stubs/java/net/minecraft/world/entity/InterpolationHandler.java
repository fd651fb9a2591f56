// Stand-in for Minecraft's InterpolationHandler: client-side smoothing of an entity's synced position.
package net.minecraft.world.entity;
public class InterpolationHandler {
	protected final Entity entity;
	public InterpolationHandler(Entity entity) { this.entity = entity; }
}
