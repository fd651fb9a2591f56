// Stand-in for Minecraft's SynchedEntityData: an entity's synced values, one per accessor.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SynchedEntityData {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();
	private final Map<EntityDataAccessor<?>, Object> values;
	private SynchedEntityData(Map<EntityDataAccessor<?>, Object> values) { this.values = values; }
	/**
	 * Ignores owner and numbers ids from one global counter, where Minecraft numbers them per
	 * entity class.
	 */
	public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) { return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer); }
	@SuppressWarnings("unchecked") public <T> T get(EntityDataAccessor<T> accessor) {
		if (!values.containsKey(accessor)) throw new IllegalArgumentException("Unknown data id " + accessor.id());
		return (T)values.get(accessor);
	}
	public <T> void set(EntityDataAccessor<T> accessor, T value) { get(accessor); values.put(accessor, value); }
	public record DataValue<T>(EntityDataAccessor<T> accessor, T value) {}
	/**
	 * Returns every value, defaults included, where Minecraft returns only non-default ones.
	 */
	public List<DataValue<?>> getNonDefaultValues() { return values.entrySet().stream().<DataValue<?>>map(e -> new DataValue<>((EntityDataAccessor<Object>) e.getKey(), e.getValue())).toList(); }
	@SuppressWarnings("unchecked") public void assignValues(List<DataValue<?>> list) { for (DataValue<?> v : list) set((EntityDataAccessor<Object>) v.accessor(), ((EntityDataSerializer<Object>) v.accessor().serializer()).copy(v.value())); }
	public static class Builder {
		private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();
		public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
			if (values.containsKey(accessor)) throw new IllegalArgumentException("Duplicate id " + accessor.id());
			values.put(accessor, value); return this;
		}
		public SynchedEntityData build() { return new SynchedEntityData(values); }
	}
}
