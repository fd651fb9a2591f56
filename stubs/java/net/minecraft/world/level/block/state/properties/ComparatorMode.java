// Stand-in for Minecraft's ComparatorMode block state values.
package net.minecraft.world.level.block.state.properties;
public enum ComparatorMode {COMPARE, SUBTRACT}
