// Stand-in for Minecraft's StairsShape block state values.
package net.minecraft.world.level.block.state.properties;
public enum StairsShape {STRAIGHT, INNER_LEFT, INNER_RIGHT, OUTER_LEFT, OUTER_RIGHT}
