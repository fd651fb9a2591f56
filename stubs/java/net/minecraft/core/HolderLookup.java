// Stand-in for Minecraft's HolderLookup: access to registries and their entries.
package net.minecraft.core;
import com.mojang.serialization.DynamicOps;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
public interface HolderLookup<T> {
	Stream<Holder.Reference<T>> listElements();
	Optional<Holder.Reference<T>> get(ResourceKey<T> key);
	default Holder.Reference<T> getOrThrow(ResourceKey<T> key) { return get(key).orElseThrow(() -> new IllegalStateException("Missing element " + key)); }
	interface RegistryLookup<T> extends HolderLookup<T> {}
	interface Provider {
		<T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);
		default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) { return RegistryOps.create(ops, this); }
	}
}
