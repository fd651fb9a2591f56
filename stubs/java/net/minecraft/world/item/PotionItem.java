// Stand-in for Minecraft's PotionItem: a potion bottle item, drunk over 32 ticks, leaving a glass bottle.
package net.minecraft.world.item;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
/**
 * Has no use on blocks, so a water bottle used on dirt makes no mud as it does in the game, and
 * drinking records no statistic.
 */
public class PotionItem extends Item {
	public PotionItem(Item.Properties properties){super(properties);}
	@Override public InteractionResult use(Level level,Player player,InteractionHand hand){player.startUsingItem(hand);return InteractionResult.SUCCESS;}
	@Override public int getUseDuration(ItemStack stack,LivingEntity entity){return 32;}
	@Override public ItemStack finishUsingItem(ItemStack stack,Level level,LivingEntity entity){
		PotionContents contents=stack.get(DataComponents.POTION_CONTENTS);
		if(contents!=null)contents.applyToLivingEntity(entity,1.0F);
		if(entity instanceof Player p&&p.getAbilities().instabuild)return stack;
		stack.shrink(1);
		if(stack.isEmpty())return new ItemStack(Items.GLASS_BOTTLE);
		if(entity instanceof Player p)p.getInventory().add(new ItemStack(Items.GLASS_BOTTLE));
		return stack;
	}
}
