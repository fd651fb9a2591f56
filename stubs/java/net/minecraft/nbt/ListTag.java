// Stand-in for Minecraft's ListTag: an NBT list.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
	public byte getId() { return 9; }
	public ListTag copy() { ListTag l = new ListTag(); for (Tag t : this) l.add(t.copy()); return l; }
	public void write(DataOutput out) throws IOException {
		// The first entry's type is written for every entry; mixed entries are not wrapped as the
		// game does.
		out.writeByte(isEmpty() ? 0 : get(0).getId());
		out.writeInt(size());
		for (Tag t : this) t.write(out);
	}
}
