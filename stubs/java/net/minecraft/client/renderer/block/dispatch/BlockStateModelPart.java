// Stand-in for Minecraft's BlockStateModelPart: one part of a block model; the stand-in's parts are plain cubes with one sprite.
package net.minecraft.client.renderer.block.dispatch;

import java.util.function.Predicate;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

public interface BlockStateModelPart {
	Identifier particleIcon();
	void emitQuads(QuadEmitter emitter, Predicate<Direction> cullTest);
	record Cube(Identifier sprite) implements BlockStateModelPart {
		public Identifier particleIcon() { return sprite; }
		public void emitQuads(QuadEmitter emitter, Predicate<Direction> cullTest) {
			for (Direction d : Direction.values()) {
				if (cullTest.test(d)) continue;
				emitter.square(d, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F).uv(0, 0, 0).uv(1, 0, 1).uv(2, 1, 1).uv(3, 1, 0);
				for (int v = 0; v < 4; v++) emitter.normal(v, d.getStepX(), d.getStepY(), d.getStepZ());
				emitter.sprite = sprite;
				emitter.emit();
			}
		}
	}
}
