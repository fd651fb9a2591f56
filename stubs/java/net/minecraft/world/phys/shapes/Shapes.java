// Stand-in for Minecraft's Shapes: making and combining voxel shapes.
package net.minecraft.world.phys.shapes;
import java.util.TreeSet;
public final class Shapes {
	private static final VoxelShape EMPTY = new VoxelShape(new BitSetDiscreteVoxelShape(0, 0, 0), new double[] {0}, new double[] {0}, new double[] {0});
	private static final VoxelShape BLOCK = box(0, 0, 0, 1, 1, 1);
	public static VoxelShape empty() {return EMPTY;}
	public static VoxelShape block() {return BLOCK;}
	public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
		// Inverted bounds give the empty shape here; Minecraft's box throws
		// IllegalArgumentException for them.
		if (x1 >= x2 || y1 >= y2 || z1 >= z2) return EMPTY;
		var cell = new BitSetDiscreteVoxelShape(1, 1, 1); cell.fill(0, 0, 0);
		return new VoxelShape(cell, new double[] {x1, x2}, new double[] {y1, y2}, new double[] {z1, z2});
	}
	public static VoxelShape or(VoxelShape first, VoxelShape... others) {for (VoxelShape s : others) first = joinUnoptimized(first, s, BooleanOp.OR); return first;}
	/**
	 * An op that is true for two empty cells is not rejected here; Minecraft's join throws
	 * IllegalArgumentException for it.
	 */
	public static VoxelShape joinUnoptimized(VoxelShape a, VoxelShape b, BooleanOp op) {
		double[] xs = merge(a.xs, b.xs), ys = merge(a.ys, b.ys), zs = merge(a.zs, b.zs);
		var cells = new BitSetDiscreteVoxelShape(Math.max(0, xs.length - 1), Math.max(0, ys.length - 1), Math.max(0, zs.length - 1));
		boolean any = false;
		for (int x = 0; x < xs.length - 1; x++) for (int y = 0; y < ys.length - 1; y++) for (int z = 0; z < zs.length - 1; z++) {
			double mx = (xs[x] + xs[x + 1]) / 2, my = (ys[y] + ys[y + 1]) / 2, mz = (zs[z] + zs[z + 1]) / 2;
			if (op.apply(a.contains(mx, my, mz), b.contains(mx, my, mz))) {cells.fill(x, y, z); any = true;}
		}
		return any ? new VoxelShape(cells, xs, ys, zs) : EMPTY;
	}
	public static boolean joinIsNotEmpty(VoxelShape a, VoxelShape b, BooleanOp op) {return !joinUnoptimized(a, b, op).isEmpty();}
	private static double[] merge(double[] a, double[] b) {
		var set = new TreeSet<Double>();
		if (a.length > 1) for (double v : a) set.add(v);
		if (b.length > 1) for (double v : b) set.add(v);
		return set.stream().mapToDouble(Double::doubleValue).toArray();
	}
}
