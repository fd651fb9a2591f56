// Stand-in for Minecraft's ItemStackRenderState: the layers (transform and quads) an item model produced for one stack.
package net.minecraft.client.renderer.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.client.renderer.v1.Renderer;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableMesh;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;

public class ItemStackRenderState {
	public ItemDisplayContext displayContext = ItemDisplayContext.NONE;
	private int activeLayerCount;
	private LayerRenderState[] layers = { new LayerRenderState() };
	public boolean animated;
	public final List<Object> modelIdentity = new ArrayList<>();
	public void clear() { activeLayerCount = 0; animated = false; modelIdentity.clear(); displayContext = ItemDisplayContext.NONE; }
	public boolean isEmpty() { return activeLayerCount == 0; }
	public LayerRenderState newLayer() {
		if (activeLayerCount == layers.length) { layers = Arrays.copyOf(layers, layers.length * 2); for (int i = activeLayerCount; i < layers.length; i++) layers[i] = new LayerRenderState(); }
		LayerRenderState layer = layers[activeLayerCount++];
		layer.clear();
		return layer;
	}
	public void setAnimated() { animated = true; }
	public void appendModelIdentityElement(Object element) { modelIdentity.add(element); }
	/**
	 * The whole state goes in as one node here; Minecraft submits each active layer with light and
	 * overlay.
	 */
	public void submit(PoseStack pose, SubmitNodeCollector submits) { if (!isEmpty()) submits.submit("item", pose, this); }
	public static class LayerRenderState {
		private ItemTransform itemTransform = ItemTransform.NO_TRANSFORM;
		public boolean usesBlockLight;
		public Identifier particleMaterial;
		public MutableMesh mesh = Renderer.get().mutableMesh();
		void clear() { itemTransform = ItemTransform.NO_TRANSFORM; usesBlockLight = false; particleMaterial = null; mesh = Renderer.get().mutableMesh(); }
		public void setItemTransform(ItemTransform transform) { itemTransform = transform; }
		public void setUsesBlockLight(boolean on) { usesBlockLight = on; }
		public void setParticleMaterial(Identifier sprite) { particleMaterial = sprite; }
		public QuadEmitter emitter() { return mesh.emitter(); }
	}
}
