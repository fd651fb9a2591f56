// Stand-in for Minecraft's GameEvent: a registered world event (step, block placed ...) with its context.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public record GameEvent(int notificationRadius) {
	public static final Holder.Reference<GameEvent> BLOCK_ACTIVATE = register("block_activate");
	public static final Holder.Reference<GameEvent> BLOCK_DESTROY = register("block_destroy");
	public static final Holder.Reference<GameEvent> BLOCK_PLACE = register("block_place");
	public static final Holder.Reference<GameEvent> STEP = register("step");
	private static Holder.Reference<GameEvent> register(String name) { return Registry.registerForHolder(BuiltInRegistries.GAME_EVENT, Identifier.withDefaultNamespace(name), new GameEvent(16)); }
	public record Context(Entity sourceEntity, BlockState affectedState) {
		public static Context of(Entity source) { return new Context(source, null); }
	}
}
