/*
 * Item form of the bottle, with behaviour that depends on sneaking and on the target. Sneaking
 * releases the captive at a point through MobBottles.release and hands back a glass bottle; the
 * point is the clicked face nudged outward, or half a block ahead of the eyes. Using it in the air
 * without sneaking throws it as a ThrownMobBottle, and using it on a block without sneaking places
 * it. Every path first needs the CAPTIVE component, so an empty bottle can't be thrown, released
 * or placed.
 */
package net.lanrazo;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class BottleItem extends BlockItem {
	public BottleItem(Block block, Item.Properties properties) {
		super(block, properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		if (context.getPlayer() != null && context.getPlayer().isShiftKeyDown()) {
			var direction = context.getClickedFace();
			// Pushes the point off the clicked face, 0.25 block for a bottom face and 0.125 for
			// the rest; clicking a top face at y=64 releases at y=64.125.
			var position = context.getClickLocation().add(direction.getUnitVec3().scale(direction == Direction.DOWN ? 0.25D : 0.125D));
			return this.releaseSmall(context.getLevel(), context.getPlayer(), context.getHand(), position);
		}

		return super.useOn(context);
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		if (player.isShiftKeyDown()) {
			return this.releaseSmall(level, player, hand, player.getEyePosition().add(player.getLookAngle().scale(0.5D)));
		}

		var stack = player.getItemInHand(hand);
		if (!stack.has(MobBottles.CAPTIVE)) return InteractionResult.FAIL;
		if (level instanceof ServerLevel server) {
			// Spawning, shrinking and the sound run only on the server; the client still returns
			// SUCCESS.
			Projectile.spawnProjectileFromRotation(ThrownMobBottle::new, server, stack, player, -10.0F, 0.8F, 1.0F);
			stack.shrink(1);
			level.playSound(null, player.blockPosition(), SoundEvents.EXPERIENCE_BOTTLE_THROW, SoundSource.PLAYERS, 0.6F, 1F);
		}

		return InteractionResult.SUCCESS;
	}

	private InteractionResult releaseSmall(Level level, Player player, InteractionHand hand, Vec3 position) {
		var stack = player.getItemInHand(hand);
		if (!stack.has(MobBottles.CAPTIVE)) return InteractionResult.FAIL;
		if (level instanceof ServerLevel server) {
			// A failed release keeps the bottle and gives nothing back.
			if (!MobBottles.release(server, stack, position, true)) return InteractionResult.FAIL;
			stack.shrink(1);
			var empty = new ItemStack(Items.GLASS_BOTTLE);
			// When the last bottle is used, the glass bottle takes its slot; otherwise it goes to
			// the inventory, or drops at the player if the inventory is full.
			if (stack.isEmpty()) player.setItemInHand(hand, empty);
			else if (!player.getInventory().add(empty)) player.spawnAtLocation(server, empty);
		}

		return InteractionResult.SUCCESS;
	}

	@Override
	protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
		// super.placeBlock runs only when CAPTIVE is present, so empty bottles never place.
		return context.getItemInHand().has(MobBottles.CAPTIVE) && super.placeBlock(context, state);
	}
}
