// Stand-in for Minecraft's ParticleStatus: the client's particle amount setting.
package net.minecraft.server.level;
public enum ParticleStatus { ALL, DECREASED, MINIMAL }
