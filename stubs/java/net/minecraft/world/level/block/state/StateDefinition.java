// Stand-in for Minecraft's StateDefinition: every state of an owner (one per combination of property values).
package net.minecraft.world.level.block.state;
import java.util.*;
import net.minecraft.world.level.block.state.properties.Property;
public class StateDefinition<O, S> {
	private final Map<String, Property<?>> properties = new LinkedHashMap<>();
	private final List<S> states = new ArrayList<>();
	private final Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();
	private StateDefinition(O owner, List<Property<?>> props, Factory<O, S> factory) {
		for (Property<?> p : props) properties.put(p.getName(), p);
		List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>(List.of(new LinkedHashMap<>()));
		for (Property<?> p : props) {
			List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
			for (var m : combos) for (Comparable<?> v : p.getPossibleValues()) {var n = new LinkedHashMap<>(m); n.put(p, v); next.add(n);}
			combos = next;
		}
		for (var m : combos) {var values = Collections.unmodifiableMap(m); S s = factory.create(owner, values, this); states.add(s); byValues.put(values, s);}
	}
	public S any() {return states.get(0);}
	public Property<?> getProperty(String name) {return properties.get(name);}
	public S state(Map<Property<?>, Comparable<?>> values) {return byValues.get(values);}
	public interface Factory<O, S> {S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition);}
	public static class Builder<O, S> {
		private final O owner;
		private final List<Property<?>> properties = new ArrayList<>();
		public Builder(O owner) {this.owner = owner;}
		/**
		 * A property added twice is silently skipped here; Minecraft throws for a duplicate
		 * property name.
		 */
		public Builder<O, S> add(Property<?>... props) {for (Property<?> p : props) if (!properties.contains(p)) properties.add(p); return this;}
		public StateDefinition<O, S> create(Factory<O, S> factory) {return new StateDefinition<>(owner, properties, factory);}
	}
}
