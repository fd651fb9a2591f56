// Stand-in for Minecraft's NbtIo: writes and reads NBT in its binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
	public static void writeAnyTag(Tag tag, DataOutput out) throws IOException { out.writeByte(tag.getId()); tag.write(out); }
	public static Tag readAnyTag(DataInput in) throws IOException { return read(in.readByte(), in); }
	private static Tag read(byte id, DataInput in) throws IOException {
		switch (id) {
			case 0: return EndTag.INSTANCE;
			case 1: return new ByteTag(in.readByte());
			case 3: return new IntTag(in.readInt());
			case 5: return new FloatTag(in.readFloat());
			case 6: return new DoubleTag(in.readDouble());
			case 8: return new StringTag(in.readUTF());
			case 9: { byte type = in.readByte(); int n = in.readInt(); ListTag l = new ListTag(); for (int i = 0; i < n; i++) l.add(read(type, in)); return l; }
			case 10: { CompoundTag c = new CompoundTag(); for (byte t; (t = in.readByte()) != 0; ) { String k = in.readUTF(); c.put(k, read(t, in)); } return c; }
			// Ids 2, 4, 7, 11 and 12 also land here, though the game reads them as short, long and
			// array tags.
			default: throw new IOException("Unknown NBT tag id " + id);
		}
	}
}
