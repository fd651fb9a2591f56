// Stand-in for Minecraft's ItemTransform: rotation, translation and scale of an item model in one display context.
package net.minecraft.client.resources.model.cuboid;

import org.joml.Vector3f;

public record ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
	public static final ItemTransform NO_TRANSFORM = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1.0F));
}
