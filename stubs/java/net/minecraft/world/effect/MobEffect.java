// Stand-in for Minecraft's MobEffect: a kind of status effect with its start and instant hooks.
package net.minecraft.world.effect;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
public class MobEffect {
	public static final Codec<Holder<MobEffect>> CODEC = Identifier.CODEC.comapFlatMap(id -> BuiltInRegistries.MOB_EFFECT.get(id).<DataResult<Holder<MobEffect>>>map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown effect " + id)), h -> h.unwrapKey().orElseThrow().identifier());
	/**
	 * Category and colour are ignored here; Minecraft's MobEffect stores them and exposes them
	 * through getters.
	 */
	protected MobEffect(MobEffectCategory category, int color) {}
	public boolean isInstantaneous() { return false; }
	public void applyInstantaneousEffect(ServerLevel level, Entity source, Entity indirectSource, LivingEntity target, int amplifier, double health) {}
	public void onEffectStarted(LivingEntity entity, int amplifier) {}
}
