// Stand-in for Minecraft's IntTag: an NBT int.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record IntTag(int value) implements NumericTag {
	public byte getId() { return 3; }
	public IntTag copy() { return this; }
	public void write(DataOutput out) throws IOException { out.writeInt(value); }
	public Number box() { return value; }
}
