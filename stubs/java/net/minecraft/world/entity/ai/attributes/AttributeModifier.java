// Stand-in for Minecraft's AttributeModifier: an identified change to an attribute value.
package net.minecraft.world.entity.ai.attributes;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.resources.Identifier;
public record AttributeModifier(Identifier id, double amount, Operation operation) {
	/**
	 * Stores the operation as its ordinal; Minecraft's codec writes its name.
	 */
	public static final Codec<AttributeModifier> CODEC = RecordCodecBuilder.create(i -> i.group(Identifier.CODEC.fieldOf("id").forGetter(AttributeModifier::id), Codec.DOUBLE.fieldOf("amount").forGetter(AttributeModifier::amount),
		Codec.INT.xmap(n -> Operation.values()[n], Operation::ordinal).fieldOf("operation").forGetter(AttributeModifier::operation)).apply(i, AttributeModifier::new));
	public enum Operation { ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL }
}
