// Stand-in for Minecraft's VoxelShape: filled cells of a grid whose planes lie at given coordinates.
package net.minecraft.world.phys.shapes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
public class VoxelShape {
	protected final DiscreteVoxelShape shape;
	final double[] xs, ys, zs;
	VoxelShape(DiscreteVoxelShape shape, double[] xs, double[] ys, double[] zs) {this.shape = shape; this.xs = xs; this.ys = ys; this.zs = zs;}
	boolean contains(double x, double y, double z) {return shape.isFull(cell(xs, x), cell(ys, y), cell(zs, z));}
	private static int cell(double[] c, double v) {int i = Arrays.binarySearch(c, v); return i >= 0 ? i : -i - 2;}
	public boolean isEmpty() {return shape.isEmpty();}
	/**
	 * An empty shape gives a box with infinite bounds here; Minecraft's bounds throws
	 * UnsupportedOperationException for it.
	 */
	public AABB bounds() {return new AABB(min(Direction.Axis.X), min(Direction.Axis.Y), min(Direction.Axis.Z), max(Direction.Axis.X), max(Direction.Axis.Y), max(Direction.Axis.Z));}
	public double min(Direction.Axis axis) {
		double m = Double.POSITIVE_INFINITY;
		for (AABB b : toAabbs()) m = Math.min(m, axis == Direction.Axis.X ? b.minX : axis == Direction.Axis.Y ? b.minY : b.minZ);
		return m;
	}
	public double max(Direction.Axis axis) {
		double m = Double.NEGATIVE_INFINITY;
		for (AABB b : toAabbs()) m = Math.max(m, axis == Direction.Axis.X ? b.maxX : axis == Direction.Axis.Y ? b.maxY : b.maxZ);
		return m;
	}
	public List<AABB> toAabbs() {
		List<AABB> boxes = new ArrayList<>();
		int nx = xs.length - 1, ny = ys.length - 1, nz = zs.length - 1;
		var done = new BitSetDiscreteVoxelShape(Math.max(nx, 0), Math.max(ny, 0), Math.max(nz, 0));
		for (int x = 0; x < nx; x++) for (int y = 0; y < ny; y++) for (int z = 0; z < nz; z++) {
			if (!free(done, x, x, y, y, z, z)) continue;
			int z2 = z, y2 = y, x2 = x;
			while (z2 + 1 < nz && free(done, x, x, y, y, z2 + 1, z2 + 1)) z2++;
			while (y2 + 1 < ny && free(done, x, x, y2 + 1, y2 + 1, z, z2)) y2++;
			while (x2 + 1 < nx && free(done, x2 + 1, x2 + 1, y, y2, z, z2)) x2++;
			for (int i = x; i <= x2; i++) for (int j = y; j <= y2; j++) for (int k = z; k <= z2; k++) done.fill(i, j, k);
			boxes.add(new AABB(xs[x], ys[y], zs[z], xs[x2 + 1], ys[y2 + 1], zs[z2 + 1]));
		}
		return boxes;
	}
	private boolean free(DiscreteVoxelShape done, int x1, int x2, int y1, int y2, int z1, int z2) {
		for (int i = x1; i <= x2; i++) for (int j = y1; j <= y2; j++) for (int k = z1; k <= z2; k++) if (!shape.isFull(i, j, k) || done.isFull(i, j, k)) return false;
		return true;
	}
	public VoxelShape move(double dx, double dy, double dz) {return new VoxelShape(shape, shift(xs, dx), shift(ys, dy), shift(zs, dz));}
	private static double[] shift(double[] c, double d) {return Arrays.stream(c).map(v -> v + d).toArray();}
	/**
	 * This returns the shape unchanged; Minecraft's optimize rebuilds it with redundant planes
	 * merged.
	 */
	public VoxelShape optimize() {return this;}
	public VoxelShape getFaceShape(Direction face) {
		VoxelShape result = Shapes.empty();
		boolean positive = face.getAxisDirection() == Direction.AxisDirection.POSITIVE;
		for (AABB b : toAabbs()) {
			double lo = face.getAxis() == Direction.Axis.X ? b.minX : face.getAxis() == Direction.Axis.Y ? b.minY : b.minZ;
			double hi = face.getAxis() == Direction.Axis.X ? b.maxX : face.getAxis() == Direction.Axis.Y ? b.maxY : b.maxZ;
			if (positive ? hi < 1.0 - 1.0E-7 : lo > 1.0E-7) continue;
			result = Shapes.or(result, Shapes.box(face.getAxis() == Direction.Axis.X ? 0 : b.minX, face.getAxis() == Direction.Axis.Y ? 0 : b.minY, face.getAxis() == Direction.Axis.Z ? 0 : b.minZ,
				face.getAxis() == Direction.Axis.X ? 1 : b.maxX, face.getAxis() == Direction.Axis.Y ? 1 : b.maxY, face.getAxis() == Direction.Axis.Z ? 1 : b.maxZ));
		}
		return result;
	}
}
