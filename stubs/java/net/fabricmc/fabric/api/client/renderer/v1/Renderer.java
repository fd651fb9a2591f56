// Stand-in for Fabric's Renderer API: hands out meshes that record the quads emitted into them.
package net.fabricmc.fabric.api.client.renderer.v1;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableMesh;

public final class Renderer {
	private static final Renderer INSTANCE = new Renderer();
	public static Renderer get() { return INSTANCE; }
	public MutableMesh mutableMesh() { return new MutableMesh(); }
}
