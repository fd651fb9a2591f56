/*
 * Keeps a placed bottle's captured data and carries it between the block and its item form. One
 * CustomData value moves through several paths: NBT save and load under "Captive", item components
 * when the bottle is placed or picked, and the client update tag, which holds the full saved data.
 */
package net.lanrazo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class BottleBlockEntity extends BlockEntity {
	/**
	 * Never null in the shown code, because every assignment falls back to CustomData.EMPTY. EMPTY
	 * means nothing is captured.
	 */
	public CustomData captive = CustomData.EMPTY;

	public BottleBlockEntity(BlockPos pos, BlockState state) {
		super(MobBottles.BLOCK_ENTITY, pos, state);
	}

	public ItemStack asItem() {
		var item = new ItemStack(MobBottles.ITEM);
		if (!this.captive.isEmpty()) item.set(MobBottles.CAPTIVE, this.captive);
		return item;
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.store("Captive", CustomData.CODEC, this.captive);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// A missing "Captive" entry resets the capture to EMPTY instead of keeping the previous
		// value.
		this.captive = input.read("Captive", CustomData.CODEC).orElse(CustomData.EMPTY);
	}

	@Override
	protected void applyImplicitComponents(DataComponentGetter components) {
		super.applyImplicitComponents(components);
		// Copies the item's CAPTIVE component into the block; a stack without it gives EMPTY.
		this.captive = components.getOrDefault(MobBottles.CAPTIVE, CustomData.EMPTY);
	}

	@Override
	protected void collectImplicitComponents(DataComponentMap.Builder components) {
		super.collectImplicitComponents(components);
		// As in asItem, an empty capture gives no CAPTIVE.
		if (!this.captive.isEmpty()) components.set(MobBottles.CAPTIVE, this.captive);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		// Sends the whole saved state, capture included, to clients; the packet below is built
		// from this tag.
		return saveWithoutMetadata(registries);
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}
}
