// Stand-in for Minecraft's DoubleBlockHalf block state values.
package net.minecraft.world.level.block.state.properties;
public enum DoubleBlockHalf {UPPER, LOWER}
