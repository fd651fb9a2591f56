// Stand-in for Minecraft's SculkSensorPhase block state values.
package net.minecraft.world.level.block.state.properties;
public enum SculkSensorPhase {INACTIVE, ACTIVE, COOLDOWN}
