// Stand-in for Minecraft's AttributeInstance: an entity's base value of one attribute plus its modifiers.
package net.minecraft.world.entity.ai.attributes;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
public class AttributeInstance {
	private final Holder<Attribute> attribute;
	private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();
	private final Consumer<AttributeInstance> onDirty;
	private double baseValue;
	public AttributeInstance(Holder<Attribute> attribute, Consumer<AttributeInstance> onDirty) { this.attribute = attribute; this.onDirty = onDirty; baseValue = attribute.value().getDefaultValue(); }
	public Holder<Attribute> getAttribute() { return attribute; }
	public double getBaseValue() { return baseValue; }
	/**
	 * This calls onDirty even when the value is unchanged, while Minecraft's AttributeInstance
	 * skips that when the new base equals the old one.
	 */
	public void setBaseValue(double value) { baseValue = value; onDirty.accept(this); }
	public Collection<AttributeModifier> getModifiers() { return modifiers.values(); }
	public boolean hasModifier(Identifier id) { return modifiers.containsKey(id); }
	public void addPermanentModifier(AttributeModifier modifier) {
		if (modifiers.putIfAbsent(modifier.id(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
		onDirty.accept(this);
	}
	public boolean removeModifier(Identifier id) { boolean had = modifiers.remove(id) != null; if (had) onDirty.accept(this); return had; }
	public double getValue() {
		double base = baseValue;
		for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) base += m.amount();
		double value = base;
		for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) value += base * m.amount();
		for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) value *= 1.0 + m.amount();
		return attribute.value().sanitizeValue(value);
	}
}
