// Stand-in for Minecraft's EnumProperty: a property over (some) constants of an enum.
package net.minecraft.world.level.block.state.properties;
import java.util.List;
import java.util.Locale;
public final class EnumProperty<T extends Enum<T>> extends Property<T> {
	private final List<T> values;
	private EnumProperty(String name, Class<T> clazz, List<T> values) {super(name, clazz); this.values = values;}
	public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz) {return new EnumProperty<>(name, clazz, List.of(clazz.getEnumConstants()));}
	@SafeVarargs public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, T... values) {return new EnumProperty<>(name, clazz, List.of(values));}
	public List<T> getPossibleValues() {return values;}
	/**
	 * Lower-cased constant name here; Minecraft uses the enum's own serialized name.
	 */
	public String getName(T value) {return value.name().toLowerCase(Locale.ROOT);}
}
