// Stand-in for Minecraft's Orientation: the front and up directions of a redstone update.
package net.minecraft.world.level.redstone;

import net.minecraft.core.Direction;

public record Orientation(Direction front, Direction up) {
}
