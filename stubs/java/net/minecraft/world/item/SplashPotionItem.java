// Stand-in for Minecraft's SplashPotionItem: a potion thrown as a ThrownSplashPotion.
package net.minecraft.world.item;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.level.Level;
/**
 * Throwing plays no sound and records no use statistic here, unlike the game's splash potion.
 */
public class SplashPotionItem extends PotionItem {
	public SplashPotionItem(Item.Properties properties){super(properties);}
	@Override public InteractionResult use(Level level,Player player,InteractionHand hand){
		ItemStack stack=player.getItemInHand(hand);
		if(level instanceof ServerLevel server)Projectile.spawnProjectileFromRotation(ThrownSplashPotion::new,server,stack,player,-20.0F,0.5F,1.0F);
		if(!player.getAbilities().instabuild)stack.shrink(1);
		return InteractionResult.SUCCESS;
	}
}
