// Stand-in for Minecraft's FloatTag: an NBT float.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record FloatTag(float value) implements NumericTag {
	public byte getId() { return 5; }
	public FloatTag copy() { return this; }
	public void write(DataOutput out) throws IOException { out.writeFloat(value); }
	public Number box() { return value; }
}
