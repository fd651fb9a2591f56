// Stand-in for Minecraft's SimpleContainerData: a plain array of the ints a menu shows.
package net.minecraft.world.inventory;
public class SimpleContainerData implements ContainerData {
	private final int[] ints;
	public SimpleContainerData(int count) {ints = new int[count];}
	public int get(int index) {return ints[index];}
	public void set(int index, int value) {ints[index] = value;}
	public int getCount() {return ints.length;}
}
