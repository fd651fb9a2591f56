// Stand-in for Minecraft's RegistryAccess: the registries a level or server sees (all served from BuiltInRegistries' lookup).
package net.minecraft.core;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
public class RegistryAccess implements HolderLookup.Provider {
	private RegistryAccess() {}
	public static RegistryAccess fromBuiltIn() { return new RegistryAccess(); }
	@Override public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) { return BuiltInRegistries.lookup(key); }
}
