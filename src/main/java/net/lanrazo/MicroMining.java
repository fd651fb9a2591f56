/*
 * Runs server-side hold-to-mine for single cells inside a block. Each Input payload reaches input,
 * which either clears the player's Work or stamps a heartbeat and calls tick. tick traces the
 * targeted cell, restarts progress whenever the cell, tool or slot changes, adds destroy progress
 * once per tick, broadcasts the crack stage to nearby viewers, and breaks the cell through
 * MicroEditing.attack once progress reaches 1. tick drops Work whose heartbeat is more than 2
 * ticks old, so held input has to keep arriving. clear sends stage -1 so viewers remove a shown
 * overlay.
 */
package net.lanrazo;

import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class MicroMining {
	/**
	 * Weak keys, so an entry here does not keep a player object reachable.
	 */
	private static final Map<ServerPlayer, Work> WORK = new WeakHashMap<>();
	/**
	 * Run by attack on the client side only; the default does nothing.
	 */
	public static Runnable clientAttack = () -> {};
	private MicroMining() {}

	public static void init() {
		PayloadTypeRegistry.clientboundPlay().register(MicroBreakingProgress.TYPE, MicroBreakingProgress.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(Input.TYPE, Input.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(Input.TYPE, (p, ctx) -> input(ctx.player(), p.held()));
	}

	public static void input(ServerPlayer player, boolean held) {
		if (!held || !MicroEditing.isMicroMining(player)) clear(player);
		else {
			// The heartbeat is the current tick; tick clears the work once more than 2 ticks pass
			// without a new one.
			WORK.computeIfAbsent(player, p -> new Work()).heartbeat = player.tickCount;
			// Calling tick here adds no double progress, because tick returns early when lastTick
			// already equals the current tick.
			tick(player);
		}
	}

	public static void clear(ServerPlayer player) {
		Work old = WORK.remove(player);
		// A stage of -1 means no overlay was ever sent, so there is nothing to withdraw.
		if (old != null && old.stage >= 0) broadcast(player, old, -1);
	}

	private static void broadcast(ServerPlayer player, Work work, int stage) {
		if (work.pos == null || work.dimension == null) return;
		ServerLevel level = player.level().getServer().getLevel(work.dimension);
		if (level == null) return;
		MicroBreakingProgress packet = new MicroBreakingProgress(player.getId(), work.dimension.identifier(), work.pos, work.index, stage);
		// Players tracking the position, plus the miner when in the same level; the set removes
		// duplicates, and 4096 is a squared distance of 64 blocks.
		HashSet<ServerPlayer> viewers = new HashSet<>(PlayerLookup.tracking(level, work.pos));
		if (player.level() == level) viewers.add(player);
		for (ServerPlayer viewer : viewers)
			if (viewer.distanceToSqr(Vec3.atCenterOf(work.pos)) <= 4096) ServerPlayNetworking.send(viewer, packet);
		// tick compares against this to resend an unchanged stage every 20 ticks.
		work.lastSent = player.tickCount;
	}

	/**
	 * Non-micro cases fall through to MicroEditing.attack. Otherwise it returns SUCCESS without
	 * breaking anything, leaving progress to tick.
	 */
	public static InteractionResult attack(Player p, Level level, InteractionHand hand, BlockPos pos, Direction face) {
		if (p.isSpectator() || level.getBlockState(pos).is(MobBottles.BLOCK) || MicroMaterials.breaksNormally(level.getBlockState(pos))
				|| !MicroEditing.isMicroMining(p)) return MicroEditing.attack(p, level, hand, pos, face);
		if (level.isClientSide()) clientAttack.run();
		return InteractionResult.SUCCESS;
	}

	public static void tick(ServerPlayer player) {
		Work work = WORK.get(player);
		if (work == null) return;
		// For example, heartbeat 100 and tickCount 103 gives a gap of 3, which ends the work.
		if (!player.isAlive() || player.isSpectator() || !MicroEditing.isMicroMining(player)
				|| player.tickCount - work.heartbeat > 2) {
			clear(player);
			return;
		}
		if (work.lastTick == player.tickCount) return;
		work.lastTick = player.tickCount;
		BlockHitResult hit = MicroEditing.trace(player);
		ServerLevel level = player.level();
		BlockPos pos = hit.getBlockPos();
		if (hit.getType() != HitResult.Type.BLOCK || !player.mayBuild()
				|| !level.mayInteract(player, pos) || level.getBlockState(pos).is(MobBottles.BLOCK)) {
			clear(player);
			return;
		}
		if (MicroEditCooldown.active(player)) {
			clear(player);
			return;
		}
		BlockState host = level.getBlockState(pos);
		MicroDesign design;
		// Micro blocks supply their own design. Allowed plain blocks are rasterized, and the
		// result is cached in Work until the position or state changes.
		if (level.getBlockEntity(pos) instanceof MicroBlockEntity be) design = be.design();
		else if (!MicroEditing.allowed(host)) design = null;
		else {
			if (!pos.equals(work.rasterPos) || host != work.rasterState) {
				work.rasterPos = pos.immutable();
				work.rasterState = host;
				work.raster = MicroMaterials.design(host, level, pos);
			}
			design = work.raster;
		}
		if (design == null) {
			clear(player);
			return;
		}
		// The hit point, relative to the block's corner, is pushed 1e-5 against the face normal so
		// it falls inside the cell that was hit. A hit on an UP face lowers y by 1e-5.
		int index = MicroEditing.localIndex(hit.getLocation().subtract(Vec3.atLowerCornerOf(pos))
				.add(Vec3.atLowerCornerOf(hit.getDirection().getUnitVec3i()).scale(-1e-5)));
		BlockState state = design.cell(index);
		ItemStack tool = player.getMainHandItem();
		// Air cells and unbreakable states (negative destroy speed) cannot be mined.
		if (state.isAir() || state.getDestroySpeed(level, pos) < 0) {
			clear(player);
			return;
		}
		// Creative players and harvestable plants skip the tool requirement; otherwise a hint is
		// shown.
		if (!player.getAbilities().instabuild && !MicroPlants.harvestable(design, index)
				&& !MicroTools.matches(tool, state)) {
			clear(player);
			player.sendOverlayMessage(MicroTools.hint(state));
			return;
		}
		int slot = player.getInventory().getSelectedSlot();
		// Any change of dimension, target, cell state, slot or tool restarts progress, withdrawing
		// the old overlay first.
		if (work.dimension != level.dimension() || !pos.equals(work.pos) || index != work.index || state != work.state
				|| slot != work.slot || !ItemStack.isSameItemSameComponents(tool, work.tool)) {
			if (work.stage >= 0) broadcast(player, work, -1);
			work.dimension = level.dimension();
			work.pos = pos.immutable();
			work.index = index;
			work.state = state;
			work.slot = slot;
			work.tool = tool.copy();
			work.progress = 0;
			work.stage = -1;
		}
		// Creative adds 1, so the cell breaks on the first tick.
		work.progress += player.getAbilities().instabuild ? 1 : state.getDestroyProgress(player, level, pos);
		if (work.progress >= 1) {
			MicroEditing.attack(player, level, InteractionHand.MAIN_HAND, pos, hit.getDirection());
			clear(player);
			return;
		}
		// Maps progress 0 to 1 onto stages 0 to 9; progress 0.37 gives stage 3.
		int stage = (int) (work.progress * 10);
		if (stage != work.stage || player.tickCount - work.lastSent >= 20) {
			work.stage = stage;
			broadcast(player, work, stage);
		}
	}

	/**
	 * lastTick starts at Integer.MIN_VALUE so the first tick always runs; stage -1 means no
	 * overlay is shown.
	 */
	private static final class Work {
		int heartbeat, lastTick = Integer.MIN_VALUE, stage = -1, index, slot, lastSent;
		ResourceKey<Level> dimension;
		BlockPos pos, rasterPos;
		BlockState state, rasterState;
		MicroDesign raster;
		ItemStack tool = ItemStack.EMPTY;
		float progress;
	}

	/**
	 * Serverboundary payload carrying only whether the mine input is held.
	 */
	public record Input(boolean held) implements CustomPacketPayload {
		public static final Type<Input> TYPE = new Type<>(LanraZo.id("mining_input"));
		public static final StreamCodec<RegistryFriendlyByteBuf, Input> CODEC =
				StreamCodec.composite(ByteBufCodecs.BOOL, Input::held, Input::new);
		@Override
		public Type<Input> type() { return TYPE; }
	}
}
