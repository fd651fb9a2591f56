// Stand-in for Fabric's QuadView: one quad's four vertices (position, uv, normal, colour), faces, tint and sprite.
package net.fabricmc.fabric.api.client.renderer.v1.mesh;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

public class QuadView {
	public final float[] pos = new float[12], uvs = new float[8], normals = new float[12];
	public final int[] colors = { -1, -1, -1, -1 };
	public Direction nominalFace, cullFace;
	public int tintIndex = -1;
	public boolean emissive;
	public Identifier sprite;
	public float x(int v) { return pos[v * 3]; }
	public float y(int v) { return pos[v * 3 + 1]; }
	public float z(int v) { return pos[v * 3 + 2]; }
	public float u(int v) { return uvs[v * 2]; }
	public float v(int v) { return uvs[v * 2 + 1]; }
	public Direction cullFace() { return cullFace; }
	public int tintIndex() { return tintIndex; }
	public Direction lightFace() {
		float ax = x(2) - x(0), ay = y(2) - y(0), az = z(2) - z(0), bx = x(3) - x(1), by = y(3) - y(1), bz = z(3) - z(1);
		float nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
		return nx == 0 && ny == 0 && nz == 0 && nominalFace != null ? nominalFace : Direction.getApproximateNearest(nx, ny, nz);
	}
	void copyInto(QuadView to) {
		System.arraycopy(pos, 0, to.pos, 0, 12); System.arraycopy(uvs, 0, to.uvs, 0, 8); System.arraycopy(normals, 0, to.normals, 0, 12); System.arraycopy(colors, 0, to.colors, 0, 4);
		to.nominalFace = nominalFace; to.cullFace = cullFace; to.tintIndex = tintIndex; to.emissive = emissive; to.sprite = sprite;
	}
}
