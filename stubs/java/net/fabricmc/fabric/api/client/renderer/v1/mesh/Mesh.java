// Stand-in for Fabric's Mesh: a list of recorded quads.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Mesh {
	public final List<QuadView> quads = new ArrayList<>();
	public int size() { return quads.size(); }
	public void forEach(Consumer<? super QuadView> action) { quads.forEach(action); }
}
