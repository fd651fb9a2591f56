/*
 * Lets small players sleep in beds built from micro cells. A Bed names a head cell by dimension,
 * block position and cell index. ACTIVE marks the bed a player is sleeping in and is synced to
 * clients; SPAWN is saved, survives death and is used for respawning. use validates a click and
 * starts sleeping, and start and stop set pose, position and the OCCUPIED flag on both halves.
 * tick wakes a player who has grown or whose bed no longer qualifies, and respawn turns SPAWN into
 * a teleport.
 */
package net.lanrazo;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractBedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MicroBedSleep {
	public record Bed(GlobalPos host, int index) {
		public static final Codec<Bed> CODEC = RecordCodecBuilder.create(row -> row.group(
				GlobalPos.CODEC.fieldOf("host").forGetter(Bed::host),
				Codec.intRange(0, 4095).fieldOf("cell").forGetter(Bed::index)
		).apply(row, Bed::new));

		public MicroMachines.Cell cell() {
			return new MicroMachines.Cell(this.host.pos(), this.index);
		}
	}

	/**
	 * Synced to every client and not made persistent, so it lasts only while loaded.
	 */
	public static final AttachmentType<Bed> ACTIVE = AttachmentRegistry.create(
			LanraZo.id("sleeping_micro_bed"),
			builder -> builder.syncWith(ByteBufCodecs.fromCodecWithRegistries(Bed.CODEC), AttachmentSyncPredicate.all())
	);

	/**
	 * Persisted and copied on death, but never synced.
	 */
	public static final AttachmentType<Bed> SPAWN = AttachmentRegistry.create(
			LanraZo.id("micro_bed_spawn"),
			builder -> builder.persistent(Bed.CODEC).copyOnDeath()
	);

	/**
	 * Empty; calling it loads the class so both attachment types above get created.
	 */
	public static void init() {
	}

	public static void tick(ServerPlayer player) {
		var bed = player.getAttached(ACTIVE);
		// Wakes the player if they are no longer small or the bed fails valid, or if the bed rule
		// now forbids sleep. Short-circuiting means the AbstractBedBlock cast runs only after
		// valid has confirmed a bed.
		if (bed != null
				&& player.isSleeping()
				&& (!Shrinking.isSmall(player)
				|| !valid(player.level(), bed)
				|| !((AbstractBedBlock) MicroMachines.state(player.level(), bed.cell()).getBlock()).getBedRule(player.level(), bed.host.pos()).canSleep(player.level())))
			player.stopSleepInBed(false, true);
	}

	public static boolean valid(Level level, Bed bed) {
		// False for a null bed, another dimension or an unloaded chunk. Otherwise a bed is valid
		// only if it is a head-part bed cell whose partner is found.
		if (bed == null || !level.dimension().equals(bed.host.dimension()) || !level.hasChunkAt(bed.host.pos())) return false;
		var state = MicroMachines.state(level, bed.cell());
		return state.getBlock() instanceof AbstractBedBlock
				&& state.getValue(AbstractBedBlock.PART) == BedPart.HEAD
				&& MicroBeds.partner(level, bed.cell(), state) != null;
	}

	public static Vec3 position(Level level, Bed bed) {
		var state = MicroMachines.state(level, bed.cell());
		// The shape top is in block units, and the offset is divided by MicroDesign.SIZE to fit
		// one cell; a top of 0.5 puts the sleeper 0.125/SIZE above the cell centre.
		var top = state.getShape(level, bed.host.pos()).max(Direction.Axis.Y);
		return MicroMachines.center(bed.host.pos(), bed.index)
				.add(0, (top + 0.125D - 0.5D) / MicroDesign.SIZE, 0);
	}

	public static boolean occupied(Level level, Bed bed, Player player) {
		// Record equality compares dimension, position and index, so only another sleeper in this
		// exact head cell counts.
		return level.players().stream().anyMatch(other -> other != player && other.isSleeping() && bed.equals(other.getAttached(ACTIVE)));
	}

	public static InteractionResult use(Player player, Level level, MicroMachines.Cell cell) {
		var state = MicroMachines.state(level, cell);
		if (!(state.getBlock() instanceof AbstractBedBlock block)) return InteractionResult.PASS;
		// Only cells the design marks as shaped count as micro beds; others pass through to normal
		// handling.
		if (!(level.getBlockEntity(cell.pos()) instanceof MicroBlockEntity entity) || !entity.design().isShaped(cell.index()))
			return InteractionResult.PASS;
		// The client answers SUCCESS once the target is a micro bed; all the checks below run on
		// the server.
		if (level.isClientSide()) return InteractionResult.SUCCESS;
		if (!(player instanceof ServerPlayer actor) || !Shrinking.isSmall(actor) || player.isSleeping())
			return InteractionResult.FAIL;
		var other = MicroBeds.partner(level, cell, state);
		if (other == null) {
			actor.sendOverlayMessage(Component.literal("This micro bed is incomplete. Break and place it again."));
			return InteractionResult.FAIL;
		}
		// Clicking either half resolves to the head, which is what a Bed always stores.
		var head = state.getValue(AbstractBedBlock.PART) == BedPart.HEAD ? cell : other;
		var bed = new Bed(GlobalPos.of(level.dimension(), head.pos()), head.index());
		state = MicroMachines.state(level, head);
		if (occupied(level, bed, actor)) {
			actor.sendOverlayMessage(Component.translatable("block.minecraft.bed.occupied"));
			return InteractionResult.SUCCESS;
		}
		BedRule rule = block.getBedRule(level, head.pos());
		if (rule.destroyOnUse()) {
			actor.sendOverlayMessage(Component.translatable("sleep.not_possible"));
			return InteractionResult.SUCCESS;
		}
		// Set before the sleep attempt and removed below if the player isn't sleeping afterwards,
		// so a failed attempt leaves no ACTIVE behind.
		actor.setAttached(ACTIVE, bed);
		Either<Player.BedSleepingProblem, Unit> result = actor.startSleepInBed(block, state, rule, head.pos());
		var respawn = actor.getRespawnConfig();
		// SPAWN is recorded only when the rule allows setting spawn and the player's respawn point
		// now equals this bed's host block.
		if (rule.canSetSpawn(level) && respawn != null && respawn.respawnData().globalPos().equals(bed.host))
			actor.setAttached(SPAWN, bed);
		result.ifLeft(problem -> {
			if (problem.message() != null) actor.sendOverlayMessage(problem.message());
		});
		if (!actor.isSleeping()) actor.removeAttached(ACTIVE);
		return InteractionResult.SUCCESS;
	}

	public static void occupancy(LivingEntity entity, Bed bed, boolean occupied) {
		var level = entity.level();
		if (level.isClientSide() || !valid(level, bed)) return;
		var state = MicroMachines.state(level, bed.cell());
		var other = MicroBeds.partner(level, bed.cell(), state);
		// Both halves get the same OCCUPIED value; the partner is looked up before the head cell
		// changes.
		MicroMachines.set(level, bed.cell(), state.setValue(AbstractBedBlock.OCCUPIED, occupied));
		if (other != null) MicroMachines.set(level, other, MicroMachines.state(level, other).setValue(AbstractBedBlock.OCCUPIED, occupied));
	}

	public static boolean start(LivingEntity entity, Bed bed) {
		if (!valid(entity.level(), bed)) return false;
		entity.stopRiding();
		entity.setPose(Pose.SLEEPING);
		entity.setSleepingPos(bed.host.pos());
		entity.setPos(position(entity.level(), bed));
		entity.setDeltaMovement(Vec3.ZERO);
		entity.needsSync = true;
		occupancy(entity, bed, true);
		return true;
	}

	public static boolean clearForSleep(LivingEntity entity, Bed bed) {
		if (!valid(entity.level(), bed)) return false;
		var position = position(entity.level(), bed);
		// Uses the player box scaled to the entity, shrunk by 1e-06 so merely touching faces don't
		// count as collisions.
		AABB box = EntityTypes.PLAYER.getDimensions().scale(entity.getScale()).makeBoundingBox(position);
		return entity.level().noCollision(entity, box.deflate(1e-06));
	}

	public static Vec3 safePosition(LivingEntity entity, Level level, Bed bed, float scale) {
		var center = valid(level, bed) ? position(level, bed) : MicroMachines.center(bed.host.pos(), bed.index);
		// The step is one sixteenth of a block (0.0625) for entities under half scale, and a whole
		// block otherwise.
		var step = scale < 0.5F ? 0.0625D : 1D;
		// search outward in rings for a free, supported spot
		for (var radius = 0; radius <= 4; ++radius) {
			for (var y = 0; y <= 2; ++y) {
				for (var x = -radius; x <= radius; ++x) {
					for (var z = -radius; z <= radius; ++z) {
						// Inner points are skipped, so each radius tests only the edge of its
						// square; radius 0 tests the centre. Each ring is tried at 0, 1 and 2
						// steps up before the search widens.
						if (radius > 0 && Math.abs(x) != radius && Math.abs(z) != radius) continue;
						var position = center.add(x * step, y * step, z * step);
						AABB box = EntityTypes.PLAYER.getDimensions().scale(scale).makeBoundingBox(position).deflate(1e-06);
						// A spot must be loaded, inside the border and height limits, clear of
						// blocks and liquid, and have support a quarter step below, for example
						// 0.015625 for a small entity.
						if (!level.hasChunkAt(BlockPos.containing(position))
								|| !level.getWorldBorder().isWithinBounds(box)
								|| position.y < level.getMinY()
								|| box.maxY > level.getMaxY()
								|| !level.noCollision(entity, box)
								|| level.containsAnyLiquid(box)
								|| level.noCollision(entity, box.move(0, -step / 4D, 0))) continue;
						return position;
					}
				}
			}
		}

		// Null when nothing within radius 4 fits; stop then leaves the entity in place, and
		// respawn falls back to a missing-block result.
		return null;
	}

	public static void stop(LivingEntity entity, Bed bed) {
		var level = entity.level();
		// Only checked on the server for a valid bed, and read before occupancy and position
		// change.
		var destroy = !level.isClientSide() && valid(level, bed) && ((AbstractBedBlock) MicroMachines.state(level, bed.cell()).getBlock()).getBedRule(level, bed.host.pos()).destroyOnLeave();
		occupancy(entity, bed, false);
		entity.setPose(Pose.STANDING);
		entity.clearSleepingPos();
		var position = safePosition(entity, entity.level(), bed, entity.getScale());
		if (position != null) entity.setPos(position);
		if (destroy && level.getBlockEntity(bed.host.pos()) instanceof MicroBlockEntity micro) {
			// The partner is removed first, then the head cell becomes air.
			MicroBeds.removePartner(micro, bed.index);
			MicroMachines.set(level, bed.cell(), Blocks.AIR.defaultBlockState());
		}

		entity.setDeltaMovement(Vec3.ZERO);
		// ACTIVE is cleared last, after the entity has been moved.
		entity.removeAttached(ACTIVE);
	}

	public static TeleportTransition respawn(ServerPlayer player, TeleportTransition.PostTeleportTransition post) {
		var bed = player.getAttached(SPAWN);
		// Null when no micro bed spawn is recorded.
		if (bed == null) return null;
		var respawn = player.getRespawnConfig();
		// If the respawn point no longer matches the bed, the stale SPAWN is dropped.
		if (respawn == null || !respawn.respawnData().globalPos().equals(bed.host)) {
			player.removeAttached(SPAWN);
			return null;
		}

		var server = player.level().getServer();
		ServerLevel level = server.getLevel(bed.host.dimension());
		if (level != null) {
			// Loads the host chunk and, for a bed, the chunk of the cell behind its facing, so
			// valid can find both halves.
			level.getChunk(bed.host.pos());
			var state = MicroMachines.state(level, bed.cell());
			if (state.getBlock() instanceof AbstractBedBlock) level.getChunk(bed.cell().next(state.getValue(AbstractBedBlock.FACING).getOpposite()).pos());
			if (valid(level, bed) && ((AbstractBedBlock) MicroMachines.state(level, bed.cell()).getBlock()).getBedRule(level, bed.host.pos()).canSetSpawn(level)) {
				// Searches at scale 1, so the step is a whole block.
				var position = safePosition(player, level, bed, 1F);
				if (position != null) return new TeleportTransition(level, position, Vec3.ZERO, respawn.respawnData().yaw(), 0F, post);
			}
		}

		// Reached when the level is missing, the bed is invalid, its rule forbids setting spawn,
		// or no safe spot exists.
		return TeleportTransition.missingRespawnBlock(player, post);
	}
}
