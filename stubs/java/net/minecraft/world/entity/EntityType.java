// Stand-in for Minecraft's EntityType: factory and size of a kind of entity; loads entities from saved data.
package net.minecraft.world.entity;
import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
public class EntityType<T extends Entity> {
	public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }
	private final EntityFactory<T> factory;
	private final EntityDimensions dimensions;
	private EntityType(EntityFactory<T> factory, EntityDimensions dimensions) { this.factory = factory; this.dimensions = dimensions; }
	public EntityDimensions getDimensions() { return dimensions; }
	public T create(Level level, EntitySpawnReason reason) { return factory.create(this, level); }
	public static Entity loadEntityRecursive(CompoundTag tag, Level level, EntitySpawnRequest request, Function<Entity, Entity> after) {
		// Saved passengers are not read, whereas Minecraft's loadEntityRecursive also creates them
		// and mounts them on the loaded entity.
		EntityType<?> type = tag.getString("id").map(id -> BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(id))).orElse(null);
		Entity entity = type == null ? null : type.create(level, request.reason());
		if (entity == null) return null;
		entity.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag));
		return after.apply(entity);
	}
	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
		private Builder(EntityFactory<T> factory) { this.factory = factory; }
		public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
		public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((type, level) -> null); }
		public Builder<T> sized(float width, float height) { dimensions = EntityDimensions.scalable(width, height); return this; }
		public Builder<T> eyeHeight(float eye) { dimensions = dimensions.withEyeHeight(eye); return this; }
		/**
		 * Tracking range and update interval are dropped here, as is the category given to of,
		 * whereas Minecraft stores them on the type.
		 */
		public Builder<T> clientTrackingRange(int range) { return this; }
		public Builder<T> updateInterval(int interval) { return this; }
		public EntityType<T> build(ResourceKey<EntityType<?>> key) { return new EntityType<>(factory, dimensions); }
	}
}
