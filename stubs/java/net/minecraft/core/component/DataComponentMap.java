// Stand-in for Minecraft's DataComponentMap: an immutable set of data components.
package net.minecraft.core.component;
import java.util.HashMap;
import java.util.Map;
public final class DataComponentMap implements DataComponentGetter {
	private final Map<DataComponentType<?>, Object> values;
	private DataComponentMap(Map<DataComponentType<?>, Object> values) { this.values = Map.copyOf(values); }
	public static Builder builder() { return new Builder(); }
	@SuppressWarnings("unchecked") @Override public <T> T get(DataComponentType<? extends T> type) { return (T) values.get(type); }
	public static class Builder {
		private final Map<DataComponentType<?>, Object> values = new HashMap<>();
		public <T> Builder set(DataComponentType<T> type, T value) { if (value == null) values.remove(type); else values.put(type, value); return this; }
		public DataComponentMap build() { return new DataComponentMap(values); }
	}
}
