// Stand-in for Minecraft's PotionContents: the potion a bottle or arrow holds.
package net.minecraft.world.item.alchemy;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
public record PotionContents(Optional<Holder<Potion>> potion) {
	public PotionContents(Holder<Potion> potion){this(Optional.of(potion));}
	public static ItemStack createItemStack(Item item,Holder<Potion> potion){ItemStack s=new ItemStack(item);s.set(DataComponents.POTION_CONTENTS,new PotionContents(potion));return s;}
	public boolean is(Holder<Potion> other){return potion.isPresent()&&potion.get().value()==other.value();}
	/** Instant effects act at once; the others are added as copies with their duration times the scale. */
	public void applyToLivingEntity(LivingEntity target,float scale){
		if(potion.isEmpty()||!(target.level() instanceof ServerLevel level))return;
		for(MobEffectInstance e:potion.get().value().getEffects()){
			if(e.getEffect().value().isInstantaneous())e.getEffect().value().applyInstantaneousEffect(level,null,null,target,e.getAmplifier(),scale);
			else{int d=e.isInfiniteDuration()?-1:(int)(e.getDuration()*scale+0.5);if(d!=0)target.addEffect(new MobEffectInstance(e.getEffect(),d,e.getAmplifier(),e.isAmbient(),e.isVisible(),e.showIcon()));}
		}
	}
}
