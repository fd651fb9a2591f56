// Stand-in for Minecraft's DataComponentGetter: read access to data components.
package net.minecraft.core.component;
public interface DataComponentGetter {
	<T> T get(DataComponentType<? extends T> type);
	default <T> T getOrDefault(DataComponentType<T> type, T fallback) { T value = get(type); return value == null ? fallback : value; }
}
