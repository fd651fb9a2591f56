// Stand-in for Fabric's QuadEmitter: edits one quad at a time; emit() records a copy into its mesh and starts a fresh quad.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import java.util.List;

import net.minecraft.core.Direction;

public class QuadEmitter extends QuadView {
	private final List<QuadView> out;
	public QuadEmitter(List<QuadView> out) { this.out = out; }
	public QuadEmitter pos(int v, float x, float y, float z) { pos[v * 3] = x; pos[v * 3 + 1] = y; pos[v * 3 + 2] = z; return this; }
	public QuadEmitter uv(int v, float u, float w) { uvs[v * 2] = u; uvs[v * 2 + 1] = w; return this; }
	public QuadEmitter normal(int v, float x, float y, float z) { normals[v * 3] = x; normals[v * 3 + 1] = y; normals[v * 3 + 2] = z; return this; }
	/**
	 * Sets only the cull face; Fabric's emitter also sets the nominal face to the same value.
	 */
	public QuadEmitter cullFace(Direction face) { cullFace = face; return this; }
	public QuadEmitter tintIndex(int index) { tintIndex = index; return this; }
	public QuadEmitter emissive(boolean on) { emissive = on; return this; }
	public QuadEmitter copyFrom(QuadView quad) { quad.copyInto(this); return this; }
	public QuadEmitter multiplyColor(int argb) {
		for (int v = 0; v < 4; v++) {
			int c = colors[v], r = 0;
			for (int s = 0; s < 32; s += 8) r |= (((c >>> s) & 255) * ((argb >>> s) & 255) / 255) << s;
			colors[v] = r;
		}
		return this;
	}
	public QuadEmitter square(Direction face, float left, float bottom, float right, float top, float depth) {
		float[][] uv = { { left, top }, { left, bottom }, { right, bottom }, { right, top } };
		for (int v = 0; v < 4; v++) {
			float u = uv[v][0], w = uv[v][1];
			switch (face) {
				case UP -> pos(v, u, 1 - depth, 1 - w);
				case DOWN -> pos(v, u, depth, w);
				case SOUTH -> pos(v, u, w, 1 - depth);
				case NORTH -> pos(v, 1 - u, w, depth);
				case EAST -> pos(v, 1 - depth, w, 1 - u);
				case WEST -> pos(v, depth, w, u);
			}
		}
		nominalFace = face;
		cullFace = Math.abs(depth) < 1e-5F ? face : null;
		return this;
	}
	public QuadEmitter emit() { QuadView quad = new QuadView(); copyInto(quad); out.add(quad); new QuadView().copyInto(this); return this; }
}
