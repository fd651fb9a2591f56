// Stand-in for Minecraft's Identifier: a namespaced id "namespace:path".
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class Identifier {
	private final String namespace, path;
	private Identifier(String namespace, String path) { this.namespace = namespace; this.path = path; }
	public static Identifier fromNamespaceAndPath(String namespace, String path) {
		// Throws IllegalArgumentException, where Minecraft throws its own RuntimeException
		// subclass for bad ids.
		if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) throw new IllegalArgumentException("Invalid id: " + namespace + ":" + path);
		return new Identifier(namespace, path);
	}
	public static Identifier withDefaultNamespace(String path) { return fromNamespaceAndPath("minecraft", path); }
	public static Identifier parse(String id) { int i = id.indexOf(':'); return i < 0 ? withDefaultNamespace(id) : fromNamespaceAndPath(i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1)); }
	public static final Codec<Identifier> CODEC = Codec.STRING.comapFlatMap(s -> { try { return DataResult.success(parse(s)); } catch (IllegalArgumentException e) { return DataResult.error(e::getMessage); } }, Identifier::toString);
	public static final StreamCodec<ByteBuf, Identifier> STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(Identifier::parse, Identifier::toString);
	public String getNamespace() { return namespace; }
	public String getPath() { return path; }
	public boolean equals(Object o) { return o instanceof Identifier i && i.namespace.equals(namespace) && i.path.equals(path); }
	public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
	public String toString() { return namespace + ":" + path; }
}
