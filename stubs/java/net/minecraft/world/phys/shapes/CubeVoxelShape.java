// Stand-in for Minecraft's CubeVoxelShape: a cell grid spread evenly over the unit cube.
package net.minecraft.world.phys.shapes;
public final class CubeVoxelShape extends VoxelShape {
	public CubeVoxelShape(DiscreteVoxelShape shape) {super(shape, steps(shape.getXSize()), steps(shape.getYSize()), steps(shape.getZSize()));}
	private static double[] steps(int n) {double[] c = new double[n + 1]; for (int i = 0; i <= n; i++) c[i] = (double) i / n; return c;}
}
