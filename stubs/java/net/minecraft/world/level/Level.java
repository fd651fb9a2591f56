// Stand-in for Minecraft's Level: a world holding block states, block entities and entities, ticked in turn.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public abstract class Level implements LevelReader {
	public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = ResourceKey.codec(Registries.DIMENSION);
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, net.minecraft.resources.Identifier.withDefaultNamespace("overworld"));
	private final Map<BlockPos, BlockState> states = new HashMap<>();
	public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
	public final List<Entity> entities = new ArrayList<>();
	public final RandomSource random = RandomSource.create();
	private final ResourceKey<Level> dimension;
	private final boolean clientSide;
	private final WorldBorder border = new WorldBorder();
	private final GameRules gameRules = new GameRules();
	public BlockPos spawnPos = BlockPos.ZERO;
	public long gameTime, dayTime;
	public boolean raining;
	protected Level(ResourceKey<Level> dimension, boolean clientSide) { this.dimension = dimension; this.clientSide = clientSide; }
	public ResourceKey<Level> dimension() { return dimension; }
	public boolean isClientSide() { return clientSide; }
	/**
	 * Null here unless a subclass overrides it, whereas Minecraft's ServerLevel returns its
	 * server.
	 */
	public MinecraftServer getServer() { return null; }
	public abstract RegistryAccess registryAccess();
	public RandomSource getRandom() { return random; }
	public long getGameTime() { return gameTime; }
	public GameRules getGameRules() { return gameRules; }
	public WorldBorder getWorldBorder() { return border; }
	/**
	 * Fixed for every dimension here; Minecraft takes the height range from the dimension type.
	 */
	public int getMinY() { return -64; }
	public int getMaxY() { return 319; }
	public boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }
	public boolean isOutsideBuildHeight(int y) { return y < getMinY() || y > getMaxY(); }
	/**
	 * Every chunk counts as loaded and ticking here, unlike Minecraft.
	 */
	public boolean hasChunkAt(BlockPos pos) { return true; }
	public boolean shouldTickBlocksAt(long chunk) { return true; }
	public LevelChunk getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
	public LevelChunk getChunk(int x, int z) { return new LevelChunk(this, new ChunkPos(x, z)); }
	/**
	 * Outside build height this gives plain air, where Minecraft gives void air.
	 */
	public BlockState getBlockState(BlockPos pos) { BlockState s = states.get(pos); return s == null ? Blocks.AIR.defaultBlockState() : s; }
	public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
	public void setBlockEntity(BlockEntity be) { be.setLevel(this); blockEntities.put(be.getBlockPos().immutable(), be); }
	public void removeBlockEntity(BlockPos pos) { BlockEntity be = blockEntities.remove(pos); if (be != null) be.setRemoved(); }
	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }
	/**
	 * The moving flag is ignored here; Minecraft adds the piston-move update flag for it.
	 */
	public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL); }
	/**
	 * Unlike Minecraft, this runs no onPlace, no neighbour shape updates and no lighting.
	 */
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		if (isOutsideBuildHeight(pos)) return false;
		pos = pos.immutable();
		BlockState old = getBlockState(pos);
		if (old == state) return false;
		if (state.isAir()) states.remove(pos); else states.put(pos, state);
		BlockEntity be = blockEntities.get(pos);
		if (be != null && old.getBlock() != state.getBlock()) { removeBlockEntity(pos); be = null; }
		if (old.getBlock() != state.getBlock() && (flags & Block.UPDATE_NEIGHBORS) != 0 && this instanceof ServerLevel level) old.affectNeighborsAfterRemoval(level, pos, false);
		if (be != null) be.setBlockState(state);
		else if (state.getBlock() instanceof EntityBlock eb && (be = eb.newBlockEntity(pos, state)) != null) setBlockEntity(be);
		if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, state.getBlock());
		if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
		return true;
	}
	public void updateNeighborsAt(BlockPos pos, Block source) {
		// Updates go in Direction.values() order; Minecraft uses west, east, down, up, north,
		// south.
		for (Direction d : Direction.values()) { BlockPos p = pos.relative(d); getBlockState(p).handleNeighborChanged(this, p, source, null, false); }
	}
	/**
	 * These event, particle and sound methods do nothing here.
	 */
	public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {}
	public void levelEvent(int type, BlockPos pos, int data) {}
	public void addParticle(net.minecraft.core.particles.ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {}
	public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) { playSound(source, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, category, volume, pitch); }
	public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {}
	public void gameEvent(Entity source, Holder<GameEvent> event, Vec3 pos) { gameEvent(event, pos, GameEvent.Context.of(source)); }
	public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {}
	public boolean mayInteract(Entity entity, BlockPos pos) { return border.isWithinBounds(pos); }
	public boolean addFreshEntity(Entity entity) { if (!entities.contains(entity)) entities.add(entity); return true; }
	public Entity getEntity(UUID id) { for (Entity e : entities) if (e.getUUID().equals(id)) return e; return null; }
	public Entity getEntity(int id) { for (Entity e : entities) if (e.getId() == id) return e; return null; }
	public List<? extends Player> players() { return getEntitiesOfClass(Player.class, null); }
	public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }
	public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
		List<Entity> found = new ArrayList<>();
		for (Entity e : entities) if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) found.add(e);
		return found;
	}
	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
		List<T> found = new ArrayList<>();
		for (Entity e : entities) if (type.isInstance(e) && !e.isRemoved() && (box == null || e.getBoundingBox().intersects(box)) && filter.test(type.cast(e))) found.add(type.cast(e));
		return found;
	}
	public boolean noCollision(Entity entity) { return noCollision(entity, entity.getBoundingBox()); }
	/**
	 * Checks only the block shapes of cells the box overlaps, so entities, the world border and
	 * taller shapes such as fences reaching up from the cell below are not counted, unlike
	 * Minecraft.
	 */
	public boolean noCollision(Entity entity, AABB box) {
		CollisionContext context = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
		for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ)))
			for (AABB part : getBlockState(p).getCollisionShape(this, p, context).move(p.getX(), p.getY(), p.getZ()).toAabbs()) if (part.intersects(box)) return false;
		return true;
	}
	public boolean containsAnyLiquid(AABB box) {
		for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ)))
			if (!getFluidState(p).isEmpty()) return true;
		return false;
	}
	public boolean canSeeSky(BlockPos pos) {
		// Any non-air block above hides the sky here, even glass, which Minecraft's sky light
		// passes.
		for (int y = pos.getY() + 1; y <= getMaxY(); y++) if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
		return true;
	}
	public boolean isBrightOutside() { long t = dayTime % 24000; return t < 13000 || t >= 23000; }
	public boolean isRainingAt(BlockPos pos) { return raining && canSeeSky(pos); }
	/**
	 * No propagated light: only open sky and the block's own emission count.
	 */
	public int getMaxLocalRawBrightness(BlockPos pos) { return Math.max(canSeeSky(pos) ? (isBrightOutside() ? 15 : 4) : 0, getBlockState(pos).getLightEmission()); }
	/**
	 * No random or scheduled block ticks, no weather and no daylight game-rule check here.
	 */
	public void tick() {
		gameTime++;
		dayTime++;
		for (Entity e : new ArrayList<>(entities)) if (!e.isRemoved()) e.tick();
		entities.removeIf(Entity::isRemoved);
		for (BlockEntity be : new ArrayList<>(blockEntities.values())) if (!be.isRemoved()) tickBlockEntity(be);
	}
	@SuppressWarnings("unchecked")
	private <T extends BlockEntity> void tickBlockEntity(T be) {
		BlockState state = getBlockState(be.getBlockPos());
		BlockEntityTicker<T> ticker = state.getTicker(this, (BlockEntityType<T>) be.getType());
		if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
	}
}
