// Stand-in for Minecraft's BitSetDiscreteVoxelShape: a cell grid backed by a bit set.
package net.minecraft.world.phys.shapes;
import java.util.BitSet;
public final class BitSetDiscreteVoxelShape extends DiscreteVoxelShape {
	private final BitSet storage;
	public BitSetDiscreteVoxelShape(int xSize, int ySize, int zSize) {super(xSize, ySize, zSize); storage = new BitSet(xSize * ySize * zSize);}
	private int index(int x, int y, int z) {return (x * ySize + y) * zSize + z;}
	public boolean isFull(int x, int y, int z) {return x >= 0 && y >= 0 && z >= 0 && x < xSize && y < ySize && z < zSize && storage.get(index(x, y, z));}
	/**
	 * This sets only the bit; Minecraft's fill also updates its tracked filled bounds.
	 */
	public void fill(int x, int y, int z) {storage.set(index(x, y, z));}
	public boolean isEmpty() {return storage.isEmpty();}
}
