// Stand-in for Minecraft's DoubleTag: an NBT double.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record DoubleTag(double value) implements NumericTag {
	public byte getId() { return 6; }
	public DoubleTag copy() { return this; }
	public void write(DataOutput out) throws IOException { out.writeDouble(value); }
	public Number box() { return value; }
}
