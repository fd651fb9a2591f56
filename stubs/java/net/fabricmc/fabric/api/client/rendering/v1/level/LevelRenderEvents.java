// Stand-in for Fabric's LevelRenderEvents: callbacks after a frame's level state is extracted and while its draws are collected.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public final class LevelRenderEvents {
	public static final Event<EndExtraction> END_EXTRACTION = EventFactory.createArrayBacked(EndExtraction.class, ls -> c -> { for (EndExtraction l : ls) l.endExtraction(c); });
	public static final Event<CollectSubmits> COLLECT_SUBMITS = EventFactory.createArrayBacked(CollectSubmits.class, ls -> c -> { for (CollectSubmits l : ls) l.collectSubmits(c); });
	public interface EndExtraction { void endExtraction(ExtractionContext context); }
	public interface CollectSubmits { void collectSubmits(RenderContext context); }
	public record ExtractionContext(ClientLevel level, LevelRenderState levelState) {}
	public record RenderContext(LevelRenderState levelState, PoseStack poseStack, SubmitNodeCollector submitNodeCollector) {}
}
