// Stand-in for Minecraft's MobEffectInstance: an effect with duration, amplifier and display flags on an entity.
package net.minecraft.world.effect;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
public class MobEffectInstance {
	public static final int INFINITE_DURATION = -1;
	public static final Codec<MobEffectInstance> CODEC = RecordCodecBuilder.create(i -> i.group(MobEffect.CODEC.fieldOf("id").forGetter(MobEffectInstance::getEffect), Codec.INT.fieldOf("duration").forGetter(MobEffectInstance::getDuration),
		Codec.INT.fieldOf("amplifier").forGetter(MobEffectInstance::getAmplifier), Codec.BOOL.fieldOf("ambient").forGetter(MobEffectInstance::isAmbient), Codec.BOOL.fieldOf("show_particles").forGetter(m -> m.visible),
		Codec.BOOL.fieldOf("show_icon").forGetter(MobEffectInstance::showIcon)).apply(i, MobEffectInstance::new));
	private final Holder<MobEffect> effect;
	private int duration, amplifier;
	private boolean ambient, visible, showIcon;
	public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) { this.effect = effect; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.visible = visible; this.showIcon = showIcon; }
	public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true, true); }
	public MobEffectInstance(MobEffectInstance other) { this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon); }
	public Holder<MobEffect> getEffect() { return effect; }
	public boolean is(Holder<MobEffect> other) { return effect.equals(other); }
	@Override public boolean equals(Object o) { return o instanceof MobEffectInstance m && effect.equals(m.effect) && duration == m.duration && amplifier == m.amplifier && ambient == m.ambient && visible == m.visible && showIcon == m.showIcon; }
	@Override public int hashCode() { return effect.hashCode() * 31 + amplifier; }
	public int getDuration() { return duration; }
	public int getAmplifier() { return amplifier; }
	public boolean isAmbient() { return ambient; }
	public boolean isVisible() { return visible; }
	public boolean showIcon() { return showIcon; }
	public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }
	/**
	 * Unlike Minecraft's version, a weaker effect that still has more time left is discarded here
	 * rather than kept as a hidden effect to resume later.
	 */
	public boolean update(MobEffectInstance other) {
		if (!is(other.effect)) return false;
		boolean changed = false;
		if (other.amplifier > amplifier) { amplifier = other.amplifier; duration = other.duration; changed = true; }
		else if (other.amplifier == amplifier && !isInfiniteDuration() && (other.isInfiniteDuration() || other.duration > duration)) { duration = other.duration; changed = true; }
		if (other.ambient != ambient || other.visible != visible || other.showIcon != showIcon) { ambient = other.ambient; visible = other.visible; showIcon = other.showIcon; changed = true; }
		return changed;
	}
	/**
	 * Only counts the duration down, while Minecraft's tick also applies the effect to its entity.
	 */
	public boolean tick() { if (!isInfiniteDuration() && duration > 0) duration--; return isInfiniteDuration() || duration > 0; }
	@Override public String toString() { return effect + " x " + (amplifier + 1) + ", duration: " + duration; }
}
