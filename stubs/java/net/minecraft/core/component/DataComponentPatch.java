// Stand-in for Minecraft's DataComponentPatch: components set or removed relative to an item's defaults.
package net.minecraft.core.component;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
public final class DataComponentPatch {
	private final Map<DataComponentType<?>, Optional<?>> changes;
	private DataComponentPatch(Map<DataComponentType<?>, Optional<?>> changes) { this.changes = Map.copyOf(changes); }
	public static Builder builder() { return new Builder(); }
	@Override public boolean equals(Object o) { return o instanceof DataComponentPatch p && p.changes.equals(changes); }
	@Override public int hashCode() { return changes.hashCode(); }
	public static class Builder {
		private final Map<DataComponentType<?>, Optional<?>> changes = new HashMap<>();
		public <T> Builder set(DataComponentType<T> type, T value) { changes.put(type, Optional.of(value)); return this; }
		public Builder remove(DataComponentType<?> type) { changes.put(type, Optional.empty()); return this; }
		public DataComponentPatch build() { return new DataComponentPatch(changes); }
	}
}
