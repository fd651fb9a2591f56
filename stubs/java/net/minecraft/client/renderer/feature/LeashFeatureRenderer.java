// Stand-in for Minecraft's LeashFeatureRenderer: prepares submitted leash ropes; the stand-in keeps each prepared rope.
package net.minecraft.client.renderer.feature;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import org.joml.Matrix4f;

public class LeashFeatureRenderer {
	public record Submit(Matrix4f pose, EntityRenderState.LeashState leash, float width) {}
	public final List<Submit> prepared = new ArrayList<>();
	public void prepare(Submit submit) { prepared.add(submit); }
}
