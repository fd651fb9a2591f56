// Stand-in for Minecraft's ChestType block state values.
package net.minecraft.world.level.block.state.properties;
public enum ChestType {SINGLE, LEFT, RIGHT}
