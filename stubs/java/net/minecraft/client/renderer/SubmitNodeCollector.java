// Stand-in for Minecraft's SubmitNodeCollector: collects what renderers submit for drawing; the stand-in records each submission with its pose.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.LeashFeatureRenderer;
import org.joml.Matrix4f;

public class SubmitNodeCollector {
	public record Node(String kind, Matrix4f pose, Object what) {}
	public record Breaking(List<BlockStateModelPart> parts, int stage, boolean translucent) {}
	public final List<Node> nodes = new ArrayList<>();
	public final LeashFeatureRenderer leashes = new LeashFeatureRenderer();
	/**
	 * Records the kind, a copy of the pose matrix and the object instead of drawing anything.
	 */
	public void submit(String kind, PoseStack pose, Object what) { nodes.add(new Node(kind, new Matrix4f(pose.last().pose()), what)); }
	public void submitBreakingBlockModel(PoseStack pose, List<BlockStateModelPart> parts, int stage, boolean translucent) { submit("breaking", pose, new Breaking(parts, stage, translucent)); }
	public void submitLeash(PoseStack pose, EntityRenderState.LeashState leash) { leashes.prepare(new LeashFeatureRenderer.Submit(new Matrix4f(pose.last().pose()), leash, 0.025F)); }
	public List<Object> submitted(String kind) { return nodes.stream().filter(n -> n.kind.equals(kind)).map(Node::what).toList(); }
}
