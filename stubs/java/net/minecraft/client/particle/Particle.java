// Stand-in for Minecraft's Particle: a short-lived point with motion, gravity and size, moved each client tick.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
	protected final ClientLevel level;
	public double x, y, z, xd, yd, zd;
	public float gravity, quadSize = 0.1F;
	public int age, lifetime = 20;
	private boolean removed;
	protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) { this.level = level; this.x = x; this.y = y; this.z = z; this.xd = xd; this.yd = yd; this.zd = zd; }
	public Particle scale(float factor) { quadSize *= factor; return this; }
	public boolean isAlive() { return !removed; }
	public void remove() { removed = true; }
	public void tick() {
		if (age++ >= lifetime) { remove(); return; }
		yd -= 0.04 * gravity;
		// Moves without collision; unlike Minecraft's Particle, it never stops against blocks or
		// applies ground friction.
		x += xd; y += yd; z += zd;
		xd *= 0.98; yd *= 0.98; zd *= 0.98;
	}
}
