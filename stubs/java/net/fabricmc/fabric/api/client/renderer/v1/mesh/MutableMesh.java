// Stand-in for Fabric's MutableMesh: a mesh filled through its QuadEmitter.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

public class MutableMesh extends Mesh {
	private final QuadEmitter emitter = new QuadEmitter(quads);
	public QuadEmitter emitter() { return emitter; }
	public Mesh immutableCopy() { Mesh copy = new Mesh(); copy.quads.addAll(quads); return copy; }
}
