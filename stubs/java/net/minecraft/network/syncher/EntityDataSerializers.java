// Stand-in for Minecraft's EntityDataSerializers: the synced entity data value types.
package net.minecraft.network.syncher;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;

/**
 * These serializers hold no stream codec, unlike Minecraft's, so copy is the only part that
 * behaves as there.
 */
public final class EntityDataSerializers {
	public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {};
	public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {};
	public static final EntityDataSerializer<Pose> POSE = new EntityDataSerializer<>() {};
	public static final EntityDataSerializer<Optional<BlockPos>> OPTIONAL_BLOCK_POS = new EntityDataSerializer<>() {};
	public static final EntityDataSerializer<ItemStack> ITEM_STACK = new EntityDataSerializer<>() { @Override public ItemStack copy(ItemStack stack) { return stack.copy(); } };
}
