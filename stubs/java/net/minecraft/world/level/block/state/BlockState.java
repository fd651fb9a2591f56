// Stand-in for Minecraft's BlockState: a block with one value for each of its properties.
package net.minecraft.world.level.block.state;
import java.util.*;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
public class BlockState {
	public static final Codec<BlockState> CODEC = Codec.of((o, s) -> {
		var props = new LinkedHashMap<String, Object>();
		s.values.forEach((p, v) -> props.put(p.getName(), o.createString(name(p, v))));
		var m = new LinkedHashMap<String, Object>();
		m.put("Name", o.createString(BuiltInRegistries.BLOCK.getKey(s.block).toString()));
		if (!props.isEmpty()) m.put("Properties", o.createMap(props));
		return DataResult.success(o.createMap(m));
	}, (o, t) -> o.getMap(t).flatMap(m -> m.containsKey("Name") ? o.getStringValue(m.get("Name")).flatMap(n -> {
		Block b = BuiltInRegistries.BLOCK.getValue(Identifier.parse(n));
		if (b == null) return DataResult.error(() -> "Unknown block " + n);
		BlockState s = b.defaultBlockState();
		if (m.containsKey("Properties")) for (var e : o.getMap(m.get("Properties")).result().orElse(Map.of()).entrySet()) {
			Property<?> p = b.getStateDefinition().getProperty(e.getKey());
			String v = o.getStringValue(e.getValue()).result().orElse(null);
			if (p != null && v != null) s = with(s, p, v);
		}
		return DataResult.success(s);
	}) : DataResult.error(() -> "No block name in " + m)));
	private final Block block;
	final Map<Property<?>, Comparable<?>> values;
	private final StateDefinition<Block, BlockState> definition;
	public BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {this.block = block; this.values = values; this.definition = definition;}
	public Block getBlock() {return block;}
	public boolean hasProperty(Property<?> property) {return values.containsKey(property);}
	public <T extends Comparable<T>> T getValue(Property<T> property) {
		Comparable<?> v = values.get(property);
		if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
		return property.getValueClass().cast(v);
	}
	public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
		if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
		if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this);
		var m = new LinkedHashMap<>(values); m.put(property, value);
		return definition.state(m);
	}
	public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
		List<T> vs = property.getPossibleValues();
		return setValue(property, vs.get((vs.indexOf(getValue(property)) + 1) % vs.size()));
	}
	public boolean is(Block other) {return block == other;}
	public boolean is(TagKey<Block> tag) {return BuiltInRegistries.BLOCK.wrapAsHolder(block).is(tag);}
	public boolean isAir() {return block.properties.isAir;}
	public boolean canOcclude() {return block.properties.canOcclude;}
	public boolean requiresCorrectToolForDrops() {return block.properties.requiresCorrectToolForDrops;}
	public int getLightEmission() {return block.properties.lightEmission.applyAsInt(this);}
	public net.minecraft.world.level.material.PushReaction getPistonPushReaction() {return block.properties.pushReaction;}
	public NoteBlockInstrument instrument() {return block.properties.instrument;}
	public boolean canBeReplaced(BlockPlaceContext context) {return block.canBeReplaced(this, context);}
	public void handleNeighborChanged(Level level, BlockPos pos, Block source, Orientation orientation, boolean moving) {block.neighborChanged(this, level, pos, source, orientation, moving);}
	public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean moving) {block.affectNeighborsAfterRemoval(this, level, pos, moving);}
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockEntityType<T> type) {return block instanceof EntityBlock b ? b.getTicker(level, this, type) : null;}
	public boolean hasBlockEntity() {return block instanceof EntityBlock;}
	/**
	 * A plain linear mix here, so position (1,2,3) gives (1*31+2)*31+3 = 1026; Minecraft scrambles
	 * the position with Mth.getSeed, so seeds differ.
	 */
	public long getSeed(BlockPos pos) {return ((long) pos.getX() * 31 + pos.getY()) * 31 + pos.getZ();}
	public BlockState rotate(Rotation rotation) {return block.rotate(this, rotation);}
	public VoxelShape getShape(BlockGetter level, BlockPos pos) {return getShape(level, pos, CollisionContext.empty());}
	public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {return block.getShape(this, level, pos, context);}
	public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {return getCollisionShape(level, pos, CollisionContext.empty());}
	public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {return block.getCollisionShape(this, level, pos, context);}
	public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {return Block.isShapeFullBlock(getCollisionShape(level, pos).getFaceShape(face));}
	public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {return Block.isShapeFullBlock(getCollisionShape(level, pos));}
	public int getLightDampening() {return block.properties.canOcclude && Block.isShapeFullBlock(block.getShape(this, EmptyBlockGetter.INSTANCE, BlockPos.ZERO, CollisionContext.empty())) ? 15 : 0;}
	public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);}
	public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);}
	public List<ItemStack> getDrops(LootParams.Builder params) {return block.getDrops(this, params);}
	public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, boolean includeData) {return block.getCloneItemStack(level, pos, this, includeData);}
	public boolean canSurvive(LevelReader level, BlockPos pos) {return block.canSurvive(this, level, pos);}
	public RenderShape getRenderShape() {return block.getRenderShape(this);}
	/**
	 * Based on the render shape here; Minecraft reads a per-block property flag instead.
	 */
	public boolean shouldSpawnTerrainParticles() {return getRenderShape() != RenderShape.INVISIBLE;}
	public SoundType getSoundType() {return block.properties.soundType;}
	public FluidState getFluidState() {return block.getFluidState(this);}
	public boolean hasAnalogOutputSignal() {return block.hasAnalogOutputSignal(this);}
	public int getAnalogOutputSignal(Level level, BlockPos pos, Direction direction) {return block.getAnalogOutputSignal(this, level, pos, direction);}
	public boolean isSignalSource() {return block.isSignalSource(this);}
	public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {return block.getSignal(this, level, pos, direction);}
	public int getDirectSignal(BlockGetter level, BlockPos pos, Direction direction) {return block.getDirectSignal(this, level, pos, direction);}
	public float getDestroySpeed(BlockGetter level, BlockPos pos) {return block.properties.destroyTime;}
	public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
		float speed = getDestroySpeed(level, pos);
		if (speed == -1.0F) return 0.0F;
		return player.getDestroySpeed(this) / speed / (player.hasCorrectToolForDrops(this) ? 30 : 100);
	}
	public String toString() {
		var sb = new StringBuilder("Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}");
		if (!values.isEmpty()) {var j = new StringJoiner(",", "[", "]"); values.forEach((p, v) -> j.add(p.getName() + "=" + name(p, v))); sb.append(j);}
		return sb.toString();
	}
	private static <T extends Comparable<T>> BlockState with(BlockState s, Property<T> p, String v) {return p.getValue(v).map(x -> s.setValue(p, x)).orElse(s);}
	@SuppressWarnings("unchecked") private static <T extends Comparable<T>> String name(Property<T> p, Comparable<?> v) {return p.getName((T) v);}
}
