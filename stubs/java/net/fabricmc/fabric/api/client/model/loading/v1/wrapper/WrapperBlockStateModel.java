// Stand-in for Fabric's WrapperBlockStateModel: a block-state model that hands everything to the model it wraps.
package net.fabricmc.fabric.api.client.model.loading.v1.wrapper;

import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public abstract class WrapperBlockStateModel implements BlockStateModel {
	protected final BlockStateModel wrapped;
	protected WrapperBlockStateModel(BlockStateModel wrapped) { this.wrapped = wrapped; }
	@Override public void collectParts(RandomSource random, List<BlockStateModelPart> parts) { wrapped.collectParts(random, parts); }
	@Override public Identifier particleMaterial() { return wrapped.particleMaterial(); }
	@Override public boolean hasMaterialFlag(int flag) { return wrapped.hasMaterialFlag(flag); }
	@Override public void emitQuads(QuadEmitter emitter, BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, Predicate<Direction> cullTest) { wrapped.emitQuads(emitter, level, pos, state, random, cullTest); }
}
