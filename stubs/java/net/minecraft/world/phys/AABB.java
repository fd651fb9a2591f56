// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;
import net.minecraft.core.BlockPos;
public class AABB {
	public final double minX, minY, minZ, maxX, maxY, maxZ;
	public AABB(double x1, double y1, double z1, double x2, double y2, double z2) { minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2); maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2); }
	public AABB(BlockPos p) { this(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1); }
	public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }
	public AABB move(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); }
	public AABB move(BlockPos p) { return move(p.getX(), p.getY(), p.getZ()); }
	public AABB move(Vec3 v) { return move(v.x, v.y, v.z); }
	public AABB inflate(double dx, double dy, double dz) { return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz); }
	public AABB inflate(double d) { return inflate(d, d, d); }
	public double getXsize() { return maxX - minX; }
	public double getYsize() { return maxY - minY; }
	public double getZsize() { return maxZ - minZ; }
	public AABB deflate(double d) { return inflate(-d); }
	public AABB expandTowards(double dx, double dy, double dz) { return new AABB(minX + Math.min(dx, 0), minY + Math.min(dy, 0), minZ + Math.min(dz, 0), maxX + Math.max(dx, 0), maxY + Math.max(dy, 0), maxZ + Math.max(dz, 0)); }
	public AABB expandTowards(Vec3 v) { return expandTowards(v.x, v.y, v.z); }
	public boolean intersects(AABB o) { return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ; }
	public java.util.Optional<Vec3> clip(Vec3 from, Vec3 to) {
		double lo = 0, hi = 1;
		double[] f = { from.x, from.y, from.z }, d = { to.x - from.x, to.y - from.y, to.z - from.z }, min = { minX, minY, minZ }, max = { maxX, maxY, maxZ };
		for (int i = 0; i < 3; i++) {
			if (d[i] == 0) { if (f[i] < min[i] || f[i] > max[i]) return java.util.Optional.empty(); continue; }
			double a = (min[i] - f[i]) / d[i], b = (max[i] - f[i]) / d[i];
			lo = Math.max(lo, Math.min(a, b)); hi = Math.min(hi, Math.max(a, b));
		}
		// A ray starting inside the box yields its start point here; Minecraft's clip finds no
		// entry face and returns empty.
		return lo <= hi ? java.util.Optional.of(from.add(d[0] * lo, d[1] * lo, d[2] * lo)) : java.util.Optional.empty();
	}
	public boolean contains(double x, double y, double z) { return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ; }
}
