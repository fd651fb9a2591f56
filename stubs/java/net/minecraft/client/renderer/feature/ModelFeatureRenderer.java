// Stand-in for Minecraft's ModelFeatureRenderer: only its crumbling overlay (a block's breaking progress) is used.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
	public record CrumblingOverlay(int progress) {}
}
