// Stand-in for Minecraft's BlockStateModel (with Fabric's emitQuads): the baked model of one block state, made of parts.
package net.minecraft.client.renderer.block.dispatch;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockStateModel {
	void collectParts(RandomSource random, List<BlockStateModelPart> parts);
	Identifier particleMaterial();
	default boolean hasMaterialFlag(int flag) { return false; }
	default void emitQuads(QuadEmitter emitter, BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, Predicate<Direction> cullTest) {
		List<BlockStateModelPart> parts = new ArrayList<>();
		collectParts(random, parts);
		for (BlockStateModelPart part : parts) part.emitQuads(emitter, cullTest);
	}
	record Simple(List<BlockStateModelPart> parts, Identifier particleMaterial) implements BlockStateModel {
		public void collectParts(RandomSource random, List<BlockStateModelPart> out) { out.addAll(parts); }
	}
}
