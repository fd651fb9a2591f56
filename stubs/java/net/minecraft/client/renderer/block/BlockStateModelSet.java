// Stand-in for Minecraft's BlockStateModelSet: the baked model of each block state; every drawn block is a plain cube with a sprite named after its id.
package net.minecraft.client.renderer.block;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModelSet {
	public final Map<BlockState, BlockStateModel> models = new ConcurrentHashMap<>();
	private final BiFunction<BlockState, BlockStateModel, BlockStateModel> modifier;
	public BlockStateModelSet(BiFunction<BlockState, BlockStateModel, BlockStateModel> modifier) { this.modifier = modifier; }
	public BlockStateModel get(BlockState state) { return models.computeIfAbsent(state, s -> modifier.apply(s, bake(s))); }
	public Identifier getParticleMaterial(BlockState state) { return get(state).particleMaterial(); }
	private static BlockStateModel bake(BlockState state) {
		Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock()), sprite = Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath());
		// Ignores model and blockstate files: any block with a model shape gets one full cube,
		// others get no parts.
		return new BlockStateModel.Simple(state.getRenderShape() == RenderShape.MODEL ? List.of(new BlockStateModelPart.Cube(sprite)) : List.of(), sprite);
	}
}
