// Stand-in for Minecraft's EntityAttachments: attachment points (passenger seat) of an entity's size.
package net.minecraft.world.entity;
import net.minecraft.world.phys.Vec3;
public record EntityAttachments(Vec3 passenger) {
	public static EntityAttachments createDefault(float width, float height) { return new EntityAttachments(new Vec3(0, height, 0)); }
	public EntityAttachments scale(float x, float y, float z) { return new EntityAttachments(passenger.multiply(x, y, z)); }
}
