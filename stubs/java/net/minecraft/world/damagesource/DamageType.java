// Stand-in for Minecraft's DamageType: a data-driven kind of damage (message id and exhaustion).
package net.minecraft.world.damagesource;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
public record DamageType(String msgId, float exhaustion) {
	public static final Codec<DamageType> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(Codec.STRING.fieldOf("message_id").forGetter(DamageType::msgId), Codec.FLOAT.fieldOf("exhaustion").forGetter(DamageType::exhaustion)).apply(i, DamageType::new));
}
