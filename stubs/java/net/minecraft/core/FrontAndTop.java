// Stand-in for Minecraft's FrontAndTop: a front and a top direction (a crafter's orientation).
package net.minecraft.core;
public enum FrontAndTop {
	DOWN_EAST(Direction.DOWN), DOWN_NORTH(Direction.DOWN), DOWN_SOUTH(Direction.DOWN), DOWN_WEST(Direction.DOWN), UP_EAST(Direction.UP), UP_NORTH(Direction.UP), UP_SOUTH(Direction.UP), UP_WEST(Direction.UP),
	WEST_UP(Direction.WEST), EAST_UP(Direction.EAST), NORTH_UP(Direction.NORTH), SOUTH_UP(Direction.SOUTH);
	private final Direction front;
	FrontAndTop(Direction front) { this.front = front; }
	public Direction front() { return front; }
}
