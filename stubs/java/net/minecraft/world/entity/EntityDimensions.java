// Stand-in for Minecraft's EntityDimensions: an entity's width, height and eye height.
package net.minecraft.world.entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
public record EntityDimensions(float width, float height, float eyeHeight, EntityAttachments attachments, boolean fixed) {
	public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height, height * 0.85F, EntityAttachments.createDefault(width, height), false); }
	public static EntityDimensions fixed(float width, float height) { return new EntityDimensions(width, height, height * 0.85F, EntityAttachments.createDefault(width, height), true); }
	public EntityDimensions withEyeHeight(float eye) { return new EntityDimensions(width, height, eye, attachments, fixed); }
	public EntityDimensions scale(float factor) { return fixed || factor == 1.0F ? this : new EntityDimensions(width * factor, height * factor, eyeHeight * factor, attachments.scale(factor, factor, factor), false); }
	public AABB makeBoundingBox(Vec3 pos) { return makeBoundingBox(pos.x, pos.y, pos.z); }
	public AABB makeBoundingBox(double x, double y, double z) { double r = width / 2.0; return new AABB(x - r, y, z - r, x + r, y + height, z + r); }
}
