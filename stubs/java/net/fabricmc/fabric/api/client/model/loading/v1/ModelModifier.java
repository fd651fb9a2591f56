// Stand-in for Fabric's ModelModifier: callbacks that may replace a baked item or block-state model.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public final class ModelModifier {
	public interface AfterBakeItem { ItemModel modifyModelAfterBake(ItemModel model, Context context); record Context(Identifier itemId) {} }
	public interface AfterBakeBlock { BlockStateModel modifyModelAfterBake(BlockStateModel model, Context context); record Context(BlockState state) {} }
}
