// Stand-in for Minecraft's PistonType block state values.
package net.minecraft.world.level.block.state.properties;
public enum PistonType {DEFAULT, STICKY}
