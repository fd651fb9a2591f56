// Stand-in for Minecraft's BlockEntity: extra data kept for a block at a position.
package net.minecraft.world.level.block.entity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
public abstract class BlockEntity {
	private final BlockEntityType<?> type;
	protected Level level;
	protected final BlockPos worldPosition;
	protected boolean remove;
	private BlockState blockState;
	public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {this.type = type; this.worldPosition = pos.immutable(); this.blockState = state;}
	public BlockEntityType<?> getType() {return type;}
	public Level getLevel() {return level;}
	public void setLevel(Level level) {this.level = level;}
	public BlockPos getBlockPos() {return worldPosition;}
	public BlockState getBlockState() {return blockState;}
	public void setBlockState(BlockState state) {blockState = state;}
	public boolean isRemoved() {return remove;}
	public void setRemoved() {remove = true;}
	/**
	 * Does nothing here; Minecraft's marks the chunk for saving and updates comparators.
	 */
	public void setChanged() {}
	protected void saveAdditional(ValueOutput output) {}
	protected void loadAdditional(ValueInput input) {}
	public final void loadWithComponents(ValueInput input) {loadAdditional(input);}
	public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
		var output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
		saveAdditional(output);
		return output.buildResult();
	}
	protected void applyImplicitComponents(DataComponentGetter components) {}
	protected void collectImplicitComponents(DataComponentMap.Builder components) {}
	public final void applyComponentsFromItemStack(ItemStack stack) {applyImplicitComponents(stack);}
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {return new CompoundTag();}
	public Packet<ClientGamePacketListener> getUpdatePacket() {return null;}
}
