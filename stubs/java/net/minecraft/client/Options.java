// Stand-in for Minecraft's Options: the client options and key bindings in use.
package net.minecraft.client;

import net.minecraft.server.level.ParticleStatus;

public class Options {
	public final KeyMapping keyAttack = new KeyMapping();
	private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);
	public OptionInstance<ParticleStatus> particles() { return particles; }
}
