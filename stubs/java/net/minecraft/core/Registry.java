// Stand-in for Minecraft's Registry: id <-> value <-> holder, in registration order.
package net.minecraft.core;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
public class Registry<T> implements HolderLookup.RegistryLookup<T>, Iterable<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
	private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
	public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
	public ResourceKey<? extends Registry<T>> key() { return key; }
	public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) { return register(registry, ResourceKey.create(registry.key, id), value); }
	public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) { registry.add(key, value); return value; }
	public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) { return registry.add(ResourceKey.create(registry.key, id), value); }
	private Holder.Reference<T> add(ResourceKey<T> key, T value) {
		// Only the id is checked here, so one value registered under two ids has its holder
		// replaced in byValue and getKey gives the later id; Minecraft also rejects a duplicate
		// value.
		if (byId.containsKey(key.identifier())) throw new IllegalStateException("Duplicate registration " + key);
		Holder.Reference<T> holder = new Holder.Reference<>(key, value);
		byId.put(key.identifier(), holder); byValue.put(value, holder);
		return holder;
	}
	public Identifier getKey(T value) { Holder.Reference<T> h = byValue.get(value); return h == null ? null : h.key().identifier(); }
	public T getValue(Identifier id) { Holder.Reference<T> h = byId.get(id); return h == null ? null : h.value(); }
	public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }
	@Override public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return get(key.identifier()); }
	public Holder<T> wrapAsHolder(T value) { Holder.Reference<T> h = byValue.get(value); return h == null ? Holder.direct(value) : h; }
	@Override public Stream<Holder.Reference<T>> listElements() { return byId.values().stream(); }
	@Override public Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::value).iterator(); }
}
