// Stand-in for Minecraft's NbtOps: the DynamicOps that reads and writes NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
	public static final NbtOps INSTANCE = new NbtOps();
	private NbtOps() {}
	public Tag empty() { return EndTag.INSTANCE; }
	public Tag createByte(byte v) { return new ByteTag(v); }
	public Tag createInt(int v) { return new IntTag(v); }
	public Tag createFloat(float v) { return new FloatTag(v); }
	public Tag createDouble(double v) { return new DoubleTag(v); }
	public Tag createString(String v) { return new StringTag(v); }
	public Tag createList(Stream<Tag> values) { ListTag l = new ListTag(); values.forEach(l::add); return l; }
	public Tag createMap(Map<String, Tag> map) { CompoundTag c = new CompoundTag(); map.forEach(c::put); return c; }
	public DataResult<Number> getNumberValue(Tag t) { return t instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Not a number: " + t); }
	public DataResult<String> getStringValue(Tag t) { return t instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + t); }
	public DataResult<Stream<Tag>> getStream(Tag t) { return t instanceof ListTag l ? DataResult.success(l.stream()) : DataResult.error(() -> "Not a list: " + t); }
	public DataResult<Map<String, Tag>> getMap(Tag t) {
		if (!(t instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + t);
		Map<String, Tag> m = new LinkedHashMap<>(); for (String k : c.keySet()) m.put(k, c.get(k)); return DataResult.success(m);
	}
	public <U> U convertTo(DynamicOps<U> out, Tag tag) {
		return switch (tag) {
			case ByteTag t -> out.createByte(t.value());
			case IntTag t -> out.createInt(t.value());
			case FloatTag t -> out.createFloat(t.value());
			case DoubleTag t -> out.createDouble(t.value());
			case StringTag t -> out.createString(t.value());
			case ListTag t -> out.createList(t.stream().map(e -> convertTo(out, e)));
			case CompoundTag t -> { Map<String, U> m = new LinkedHashMap<>(); for (String k : t.keySet()) m.put(k, convertTo(out, t.get(k))); yield out.createMap(m); }
			default -> out.empty();
		};
	}
	public <U> Tag convertFrom(DynamicOps<U> in, U value) {
		var map = in.getMap(value).result();
		if (map.isPresent()) { CompoundTag c = new CompoundTag(); map.get().forEach((k, v) -> c.put(k, convertFrom(in, v))); return c; }
		var list = in.getStream(value).result();
		if (list.isPresent()) return createList(list.get().map(v -> convertFrom(in, v)));
		var string = in.getStringValue(value).result();
		if (string.isPresent()) return new StringTag(string.get());
		return switch (in.getNumberValue(value).result().orElse(null)) {
			case Byte n -> new ByteTag(n);
			case Integer n -> new IntTag(n);
			case Float n -> new FloatTag(n);
			case Double n -> new DoubleTag(n);
			// Short, Long and other number types fall to EndTag here, where the game keeps them as
			// short or long tags.
			case null, default -> EndTag.INSTANCE;
		};
	}
}
