// Stand-in for Minecraft's ResourceKey: the id of an entry within a given registry.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;

public final class ResourceKey<T> {
	private final Identifier registry, identifier;
	private ResourceKey(Identifier registry, Identifier identifier) { this.registry = registry; this.identifier = identifier; }
	public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier id) { return new ResourceKey<>(registryKey.identifier, id); }
	public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) { return new ResourceKey<>(Identifier.withDefaultNamespace("root"), id); }
	public static <T> Codec<ResourceKey<T>> codec(ResourceKey<? extends Registry<T>> registryKey) { return Identifier.CODEC.xmap(id -> create(registryKey, id), ResourceKey::identifier); }
	public Identifier identifier() { return identifier; }
	/**
	 * Compares by value because this stub makes a new key on each call, while Minecraft interns
	 * keys.
	 */
	public boolean equals(Object o) { return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.identifier.equals(identifier); }
	public int hashCode() { return 31 * registry.hashCode() + identifier.hashCode(); }
	public String toString() { return "ResourceKey[" + registry + " / " + identifier + "]"; }
}
