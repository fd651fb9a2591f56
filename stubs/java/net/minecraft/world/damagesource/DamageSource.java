// Stand-in for Minecraft's DamageSource: a damage type with the entity that caused it.
package net.minecraft.world.damagesource;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
public class DamageSource {
	private final Holder<DamageType> type;
	private final Entity causingEntity, directEntity;
	public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) { this.type = type; this.directEntity = directEntity; this.causingEntity = causingEntity; }
	public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
	public DamageType type() { return type.value(); }
	public boolean is(ResourceKey<DamageType> key) { return type.is(key); }
	public Entity getEntity() { return causingEntity; }
}
