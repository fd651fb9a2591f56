// Stand-in for Minecraft's ByteTag: an NBT byte.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements NumericTag {
	public byte getId() { return 1; }
	public ByteTag copy() { return this; }
	public void write(DataOutput out) throws IOException { out.writeByte(value); }
	public Number box() { return value; }
}
