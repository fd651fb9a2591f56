// Stand-in for Minecraft's BlockBehaviour: block properties and the overridable per-state hooks.
package net.minecraft.world.level.block.state;
import java.util.List;
import java.util.Objects;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureElement;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
public abstract class BlockBehaviour implements FeatureElement {
	protected final Properties properties;
	protected final String descriptionId;
	public BlockBehaviour(Properties properties) {
		this.properties = properties;
		var id = Objects.requireNonNull(properties.id, "Block id not set").identifier();
		descriptionId = "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
	}
	public abstract Item asItem();
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {return properties.isAir ? Shapes.empty() : Shapes.block();}
	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {return properties.hasCollision ? getShape(state, level, pos, context) : Shapes.empty();}
	protected boolean isSignalSource(BlockState state) {return false;}
	protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {return 0;}
	protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {return 0;}
	protected boolean hasAnalogOutputSignal(BlockState state) {return false;}
	protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {return 0;}
	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, Orientation orientation, boolean moving) {}
	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moving) {}
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {return InteractionResult.PASS;}
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {return InteractionResult.PASS;}
	/** The block's loot table data/<ns>/loot_table/blocks/<path>.json is rolled by LootTable; without one the block drops its item. */
	protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
		var id = properties.id.identifier();
		var in = BlockBehaviour.class.getClassLoader().getResourceAsStream("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json");
		// Dropping the item when the block has no loot table differs from Minecraft, where such a
		// block drops nothing.
		if (in == null) {var drop = new ItemStack(asItem()); return drop.isEmpty() ? List.of() : List.of(drop);}
		try (var r = new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)) {
			return net.minecraft.world.level.storage.loot.LootTable.roll(new com.google.gson.JsonParser().parse(r).getAsJsonObject(), state, params.getOptionalParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.TOOL), params.getLevel().getRandom());
		} catch (java.io.IOException e) {throw new java.io.UncheckedIOException(e);}
	}
	protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {return new ItemStack(asItem());}
	protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {return properties.replaceable && (context.getItemInHand().isEmpty() || !context.getItemInHand().is(asItem()));}
	protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {return true;}
	protected RenderShape getRenderShape(BlockState state) {return RenderShape.MODEL;}
	protected FluidState getFluidState(BlockState state) {return Fluids.EMPTY.defaultFluidState();}
	/**
	 * Turns every Direction value and swaps axis X and Z on a quarter turn; Minecraft's default
	 * returns the state unchanged and leaves turning to each block.
	 */
	protected BlockState rotate(BlockState state, Rotation rotation) {
		for (Property<?> p : state.values.keySet()) state = turn(state, p, rotation);
		return state;
	}
	private static <T extends Comparable<T>> BlockState turn(BlockState state, Property<T> p, Rotation rotation) {
		T v = state.getValue(p);
		boolean quarter = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90;
		Object n = v instanceof Direction d ? rotation.rotate(d) : quarter && v == Direction.Axis.X ? Direction.Axis.Z : quarter && v == Direction.Axis.Z ? Direction.Axis.X : v;
		return p.getPossibleValues().contains(n) ? state.setValue(p, p.getValueClass().cast(n)) : state;
	}
	public static class Properties {
		ResourceKey<Block> id;
		float destroyTime;
		boolean hasCollision = true, canOcclude = true, isAir, replaceable, requiresCorrectToolForDrops;
		NoteBlockInstrument instrument = NoteBlockInstrument.HARP;
		SoundType soundType = SoundType.STONE;
		ToIntFunction<BlockState> lightEmission = s -> 0;
		PushReaction pushReaction = PushReaction.NORMAL;
		public static Properties of() {return new Properties();}
		public Properties setId(ResourceKey<Block> id) {this.id = id; return this;}
		/**
		 * The explosion resistance is ignored here; Minecraft stores it, clamped at zero.
		 */
		public Properties strength(float destroyTime, float explosionResistance) {this.destroyTime = destroyTime; return this;}
		public Properties strength(float strength) {return strength(strength, strength);}
		public Properties noOcclusion() {canOcclude = false; return this;}
		public Properties noCollision() {hasCollision = false; canOcclude = false; return this;}
		/**
		 * Also marks the block replaceable here; Minecraft's air() sets only the air flag.
		 */
		public Properties air() {isAir = true; replaceable = true; return this;}
		public Properties replaceable() {replaceable = true; return this;}
		public Properties requiresCorrectToolForDrops() {requiresCorrectToolForDrops = true; return this;}
		public Properties instrument(NoteBlockInstrument instrument) {this.instrument = instrument; return this;}
		public Properties sound(SoundType soundType) {this.soundType = soundType; return this;}
		/**
		 * Does nothing in this stub; Minecraft marks the block's shape as dynamic.
		 */
		public Properties dynamicShape() {return this;}
		public Properties pushReaction(PushReaction reaction) {pushReaction = reaction; return this;}
		public Properties lightLevel(ToIntFunction<BlockState> emission) {lightEmission = emission; return this;}
	}
}
