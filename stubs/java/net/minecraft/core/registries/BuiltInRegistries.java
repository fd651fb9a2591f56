// Stand-in for Minecraft's BuiltInRegistries: one registry per kind, plus a lookup of all registries by key.
package net.minecraft.core.registries;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
public class BuiltInRegistries {
	public static final Map<ResourceKey<?>, Registry<?>> ALL = new HashMap<>();
	public static final Registry<Block> BLOCK = lookup(Registries.BLOCK);
	public static final Registry<Item> ITEM = lookup(Registries.ITEM);
	public static final Registry<Fluid> FLUID = lookup(Registries.FLUID);
	public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = lookup(Registries.BLOCK_ENTITY_TYPE);
	public static final Registry<EntityType<?>> ENTITY_TYPE = lookup(Registries.ENTITY_TYPE);
	public static final Registry<MobEffect> MOB_EFFECT = lookup(Registries.MOB_EFFECT);
	public static final Registry<Potion> POTION = lookup(Registries.POTION);
	public static final Registry<Attribute> ATTRIBUTE = lookup(Registries.ATTRIBUTE);
	public static final Registry<GameEvent> GAME_EVENT = lookup(Registries.GAME_EVENT);
	public static final Registry<ParticleType<?>> PARTICLE_TYPE = lookup(Registries.PARTICLE_TYPE);
	public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = lookup(Registries.DATA_COMPONENT_TYPE);
	public static final Registry<SoundEvent> SOUND_EVENT = lookup(Registries.SOUND_EVENT);
	public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = lookup(Registries.CREATIVE_MODE_TAB);
	/**
	 * Any key, known or not, gets a new empty registry on first use, whereas the game's built-in
	 * registries are fixed at bootstrap and an unknown key finds none.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized <T> Registry<T> lookup(ResourceKey<? extends Registry<? extends T>> key) {
		return (Registry<T>) ALL.computeIfAbsent(key, k -> new Registry<>((ResourceKey<Registry<Object>>) k));
	}
}
