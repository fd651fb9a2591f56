// Stand-in for Minecraft's milk bucket: drunk over 32 ticks, it clears all effects and leaves a bucket.
package net.minecraft.world.item;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
/**
 * Drinking awards no use statistic and fires no consume trigger, both of which the game's milk
 * bucket does.
 */
public class MilkBucketItem extends Item {
	public MilkBucketItem(Item.Properties properties){super(properties);}
	@Override public InteractionResult use(Level level,Player player,InteractionHand hand){player.startUsingItem(hand);return InteractionResult.SUCCESS;}
	@Override public int getUseDuration(ItemStack stack,LivingEntity entity){return 32;}
	@Override public ItemStack finishUsingItem(ItemStack stack,Level level,LivingEntity entity){
		if(!level.isClientSide())entity.removeAllEffects();
		if(entity instanceof Player p&&p.getAbilities().instabuild)return stack;
		stack.shrink(1);
		return stack.isEmpty()?new ItemStack(Items.BUCKET):stack;
	}
}
