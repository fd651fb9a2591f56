// Stand-in for Minecraft's DiscreteVoxelShape: a grid of filled cells.
package net.minecraft.world.phys.shapes;
public abstract class DiscreteVoxelShape {
	protected final int xSize, ySize, zSize;
	protected DiscreteVoxelShape(int xSize, int ySize, int zSize) {this.xSize = xSize; this.ySize = ySize; this.zSize = zSize;}
	public abstract boolean isFull(int x, int y, int z);
	public abstract void fill(int x, int y, int z);
	public abstract boolean isEmpty();
	public int getXSize() {return xSize;}
	public int getYSize() {return ySize;}
	public int getZSize() {return zSize;}
}
