// Stand-in for Minecraft's ModelManager: bakes block state models and item models (a flat sprite named after the item id) on first use, each passed through Fabric's model loading plugins.
package net.minecraft.client.resources.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

public class ModelManager {
	private ModelLoadingPlugin.Context plugins;
	private final BlockStateModelSet blockStateModels = new BlockStateModelSet((state, model) -> plugins().block(state, model));
	private final Map<Identifier, ItemModel> itemModels = new ConcurrentHashMap<>();
	private synchronized ModelLoadingPlugin.Context plugins() { if (plugins == null) plugins = new ModelLoadingPlugin.Context(); return plugins; }
	public BlockStateModelSet getBlockStateModelSet() { return blockStateModels; }
	public ItemModel getItemModel(Identifier id) { return itemModels.computeIfAbsent(id, i -> plugins().item(i, flat(Identifier.fromNamespaceAndPath(i.getNamespace(), "item/" + i.getPath())))); }
	private static ItemModel flat(Identifier sprite) {
		return (output, stack, resolver, context, level, owner, seed) -> {
			var emitter = output.newLayer().emitter();
			emitter.square(Direction.SOUTH, 0.0F, 0.0F, 1.0F, 1.0F, 0.5F).uv(0, 0, 0).uv(1, 0, 1).uv(2, 1, 1).uv(3, 1, 0).sprite = sprite;
			emitter.emit();
		};
	}
}
