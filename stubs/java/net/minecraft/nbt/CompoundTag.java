// Stand-in for Minecraft's CompoundTag: an NBT map from names to tags.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CompoundTag implements Tag {
	public static final Codec<CompoundTag> CODEC = Codec.of((o, v) -> DataResult.success(NbtOps.INSTANCE.convertTo(o, v)),
			(o, t) -> NbtOps.INSTANCE.convertFrom(o, t) instanceof CompoundTag c ? DataResult.success(c) : DataResult.error(() -> "Not a compound tag: " + t));
	private final Map<String, Tag> tags = new LinkedHashMap<>();
	public byte getId() { return 10; }
	public CompoundTag copy() { CompoundTag c = new CompoundTag(); tags.forEach((k, v) -> c.tags.put(k, v.copy())); return c; }
	public void write(DataOutput out) throws IOException {
		for (Map.Entry<String, Tag> e : tags.entrySet()) { out.writeByte(e.getValue().getId()); out.writeUTF(e.getKey()); e.getValue().write(out); }
		out.writeByte(0);
	}
	public Tag put(String key, Tag tag) { return tags.put(key, tag); }
	public Tag get(String key) { return tags.get(key); }
	public void remove(String key) { tags.remove(key); }
	public Set<String> keySet() { return tags.keySet(); }
	public boolean isEmpty() { return tags.isEmpty(); }
	public Optional<String> getString(String key) { return tags.get(key) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty(); }
	public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
	public int hashCode() { return tags.hashCode(); }
	/**
	 * Prints the Java map form, not the SNBT text the game prints.
	 */
	public String toString() { return tags.toString(); }
}
