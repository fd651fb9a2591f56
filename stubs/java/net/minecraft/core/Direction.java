// Stand-in for Minecraft's Direction: the six block faces.
package net.minecraft.core;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;
public enum Direction {
	DOWN("down", 1, -1, new Vec3i(0, -1, 0)), UP("up", 0, -1, new Vec3i(0, 1, 0)), NORTH("north", 3, 2, new Vec3i(0, 0, -1)),
	SOUTH("south", 2, 0, new Vec3i(0, 0, 1)), WEST("west", 5, 1, new Vec3i(-1, 0, 0)), EAST("east", 4, 3, new Vec3i(1, 0, 0));
	public static final Codec<Direction> CODEC = Codec.STRING.comapFlatMap(s -> Arrays.stream(values()).filter(d -> d.name.equals(s)).findFirst().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown direction " + s)), Direction::getName);
	public static final StreamCodec<ByteBuf, Direction> STREAM_CODEC = StreamCodec.of((b, d) -> b.writeByte(d.ordinal()), b -> from3DDataValue(b.readByte()));
	private final String name; private final int opposite, data2d; private final Vec3i normal;
	Direction(String name, int opposite, int data2d, Vec3i normal) { this.name = name; this.opposite = opposite; this.data2d = data2d; this.normal = normal; }
	public String getName() { return name; }
	public Direction getOpposite() { return values()[opposite]; }
	public int get2DDataValue() { return data2d; }
	public float toYRot() { return (data2d & 3) * 90.0F; }
	public int get3DDataValue() { return ordinal(); }
	/**
	 * Negative values wrap with floorMod here (-1 gives EAST), whereas Minecraft takes the
	 * absolute remainder (-1 gives UP).
	 */
	public static Direction from3DDataValue(int i) { return values()[Math.floorMod(i, 6)]; }
	public static Direction getApproximateNearest(double x, double y, double z) {
		Direction best = NORTH; double max = Double.NEGATIVE_INFINITY;
		for (Direction d : values()) { double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ(); if (dot > max) { max = dot; best = d; } }
		return best;
	}
	public int getStepX() { return normal.getX(); }
	public int getStepY() { return normal.getY(); }
	public int getStepZ() { return normal.getZ(); }
	public Vec3i getUnitVec3i() { return normal; }
	public Vec3 getUnitVec3() { return Vec3.atLowerCornerOf(normal); }
	public Axis getAxis() { return normal.getX() != 0 ? Axis.X : normal.getY() != 0 ? Axis.Y : Axis.Z; }
	public AxisDirection getAxisDirection() { return normal.getX() + normal.getY() + normal.getZ() > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }
	public boolean isHorizontal() { return getAxis() != Axis.Y; }
	public Direction getClockWise() { return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this); }; }
	public Direction getCounterClockWise() { return getClockWise().getOpposite(); }
	@Override public String toString() { return name; }
	public enum Axis { X, Y, Z; public boolean isHorizontal() { return this != Y; } }
	public enum AxisDirection { POSITIVE, NEGATIVE }
	public enum Plane implements Iterable<Direction> {
		HORIZONTAL(NORTH, EAST, SOUTH, WEST);
		private final List<Direction> faces;
		Plane(Direction... faces) { this.faces = List.of(faces); }
		@Override public Iterator<Direction> iterator() { return faces.iterator(); }
	}
}
