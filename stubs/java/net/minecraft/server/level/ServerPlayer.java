// Stand-in for Minecraft's ServerPlayer: the server's player with its connection, open menus, messages and respawn point.
package net.minecraft.server.level;
import com.mojang.datafixers.util.Either;
import java.util.OptionalInt;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.Unit;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.AbstractBedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
public class ServerPlayer extends Player {
	public record RespawnData(GlobalPos globalPos, float yaw, float pitch) {}
	public record RespawnConfig(RespawnData respawnData, boolean forced) {}
	public final MinecraftServer server;
	public ServerGamePacketListenerImpl connection;
	public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
	private RespawnConfig respawnConfig;
	private int containerCounter;
	public ServerPlayer(MinecraftServer server, ServerLevel level, String name) { super(level, name); this.server = server; connection = new ServerGamePacketListenerImpl(this); }
	@Override public ServerLevel level() { return (ServerLevel) super.level(); }
	public void sendSystemMessage(Component message, boolean overlay) { displayClientMessage(message, overlay); }
	public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
	@Override public OptionalInt openMenu(MenuProvider provider) {
		if (provider == null) return OptionalInt.empty();
		if (containerMenu != inventoryMenu) closeContainer();
		containerCounter = containerCounter % 100 + 1;
		AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
		if (menu == null) return OptionalInt.empty();
		// Sends no open-screen packet and does no menu setup for the client, unlike Minecraft; it
		// only records the menu.
		containerMenu = menu;
		return OptionalInt.of(containerCounter);
	}
	public RespawnConfig getRespawnConfig() { return respawnConfig; }
	public void setRespawnPosition(RespawnConfig config, boolean message) {
		if (message && config != null && !config.equals(respawnConfig)) sendSystemMessage(Component.translatable("block.minecraft.set_spawn"));
		respawnConfig = config;
	}
	public void copyRespawnPosition(ServerPlayer original) { respawnConfig = original.respawnConfig; }
	/**
	 * Copies only attachments and the respawn point, while Minecraft can also copy inventory,
	 * experience and other state.
	 */
	public void restoreFrom(ServerPlayer old, boolean alive) { AttachmentTarget.Store.copy(old, this, alive); copyRespawnPosition(old); }
	private boolean bedBlocked(BlockPos pos, Direction facing) { return !level().noCollision(this, getBoundingBox().move(pos.getX() + 0.5 - getX(), pos.getY() + 0.5625 - getY(), pos.getZ() + 0.5 - getZ()).deflate(1.0E-6)); }
	@Override public Either<BedSleepingProblem, Unit> startSleepInBed(Block block, BlockState state, BedRule rule, BlockPos pos) {
		if (isSleeping() || !isAlive()) return Either.left(BedSleepingProblem.OTHER_PROBLEM);
		// Minecraft also refuses beds that are too far away or have monsters nearby, and this stub
		// checks neither.
		if (bedBlocked(pos, state.getValue(AbstractBedBlock.FACING))) return Either.left(BedSleepingProblem.OBSTRUCTED);
		if (rule.canSetSpawn(level())) setRespawnPosition(new RespawnConfig(new RespawnData(GlobalPos.of(level().dimension(), pos), getYRot(), 0.0F), false), true);
		if (!rule.canSleep(level())) return Either.left(BedSleepingProblem.NOT_POSSIBLE_NOW);
		return super.startSleepInBed(block, state, rule, pos);
	}
	public TeleportTransition findRespawnPositionAndUseSpawnBlock(boolean alive, TeleportTransition.PostTeleportTransition post) {
		if (respawnConfig != null) {
			GlobalPos at = respawnConfig.respawnData().globalPos();
			ServerLevel target = server.getLevel(at.dimension());
			if (target != null && target.getBlockState(at.pos()).getBlock() instanceof AbstractBedBlock)
				return new TeleportTransition(target, new Vec3(at.pos().getX() + 0.5, at.pos().getY() + 0.5625, at.pos().getZ() + 0.5), Vec3.ZERO, respawnConfig.respawnData().yaw(), 0.0F, post);
		}
		return TeleportTransition.missingRespawnBlock(this, post);
	}
}
