// Stand-in for Fabric's ModelLoadingPlugin: plugins registered once; the model manager runs them on each bake through a Context.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public interface ModelLoadingPlugin {
	List<ModelLoadingPlugin> PLUGINS = new ArrayList<>();
	static void register(ModelLoadingPlugin plugin) { PLUGINS.add(plugin); }
	void initialize(Context context);
	/**
	 * This stub's Context is a class exposing only two after-bake events; Fabric's Context is an
	 * interface with more hooks.
	 */
	final class Context {
		private final Event<ModelModifier.AfterBakeItem> items = EventFactory.createArrayBacked(ModelModifier.AfterBakeItem.class, ls -> (m, c) -> { for (var l : ls) m = l.modifyModelAfterBake(m, c); return m; });
		private final Event<ModelModifier.AfterBakeBlock> blocks = EventFactory.createArrayBacked(ModelModifier.AfterBakeBlock.class, ls -> (m, c) -> { for (var l : ls) m = l.modifyModelAfterBake(m, c); return m; });
		public Context() { PLUGINS.forEach(p -> p.initialize(this)); }
		public Event<ModelModifier.AfterBakeItem> modifyItemModelAfterBake() { return items; }
		public Event<ModelModifier.AfterBakeBlock> modifyBlockModelAfterBake() { return blocks; }
		public ItemModel item(Identifier id, ItemModel model) { return items.invoker().modifyModelAfterBake(model, new ModelModifier.AfterBakeItem.Context(id)); }
		public BlockStateModel block(BlockState state, BlockStateModel model) { return blocks.invoker().modifyModelAfterBake(model, new ModelModifier.AfterBakeBlock.Context(state)); }
	}
}
