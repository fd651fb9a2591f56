// Stand-in for Minecraft's RedstoneSide block state values.
package net.minecraft.world.level.block.state.properties;
public enum RedstoneSide {UP, SIDE, NONE}
