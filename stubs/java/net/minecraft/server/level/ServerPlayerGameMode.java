// Stand-in for Minecraft's ServerPlayerGameMode: a player's use, attack and break flows, in the order the game runs them.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class ServerPlayerGameMode {
	private final ServerPlayer player;
	public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }
	/** UseBlockCallback, then the block's use methods (skipped while sneaking with an item), then the item's useOn. */
	public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
		ServerLevel level = player.level();
		InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
		if (result != InteractionResult.PASS) return result;
		ItemStack stack = player.getItemInHand(hand);
		BlockState state = level.getBlockState(hit.getBlockPos());
		if (!player.isSecondaryUseActive() || stack.isEmpty()) {
			result = state.useItemOn(stack, level, player, hand, hit);
			if (result == InteractionResult.PASS && hand == InteractionHand.MAIN_HAND) result = state.useWithoutItem(level, player, hit);
			if (result != InteractionResult.PASS) return result;
		}
		return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(player, hand, hit));
	}
	/** UseItemCallback, then the item's use. */
	public InteractionResult useItem(InteractionHand hand) {
		InteractionResult result = UseItemCallback.EVENT.invoker().interact(player, player.level(), hand);
		return result != InteractionResult.PASS ? result : player.getItemInHand(hand).getItem().use(player.level(), player, hand);
	}
	/** UseEntityCallback, then the entity's own interaction. */
	public InteractionResult interact(Entity target, InteractionHand hand) {
		InteractionResult result = UseEntityCallback.EVENT.invoker().interact(player, player.level(), hand, target, new EntityHitResult(target, target.position()));
		return result != InteractionResult.PASS ? result : target.interact(player, hand, target.position());
	}
	/** The attack on a block: AttackBlockCallback; a non-PASS result stops the vanilla attack. */
	public InteractionResult attackBlock(BlockPos pos, Direction face) {
		return AttackBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, pos, face);
	}
	/** A finished break: PlayerBlockBreakEvents.BEFORE may cancel it; else the block is destroyed and, outside creative, drops. */
	public boolean destroyBlock(BlockPos pos) {
		ServerLevel level = player.level();
		BlockState state = level.getBlockState(pos);
		var blockEntity = level.getBlockEntity(pos);
		if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity)) return false;
		state = state.getBlock().playerWillDestroy(level, pos, state, player);
		if (!level.removeBlock(pos, false)) return false;
		if (!player.preventsBlockDrops() && player.hasCorrectToolForDrops(state))
			for (ItemStack drop : Block.getDrops(state, level, pos, blockEntity, player, player.getMainHandItem())) Block.popResource(level, pos, drop);
		return true;
	}
}
