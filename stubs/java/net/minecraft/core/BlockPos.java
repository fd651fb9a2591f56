// Stand-in for Minecraft's BlockPos: an integer block position.
package net.minecraft.core;
import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;
public class BlockPos extends Vec3i {
	public static final BlockPos ZERO = new BlockPos(0, 0, 0);
	public static final Codec<BlockPos> CODEC = Codec.INT.listOf(3, 3).xmap(l -> new BlockPos(l.get(0), l.get(1), l.get(2)), p -> List.of(p.x, p.y, p.z));
	/**
	 * Three ints are written here; Minecraft packs the position into one long.
	 */
	public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = StreamCodec.of((b, p) -> b.writeInt(p.x).writeInt(p.y).writeInt(p.z), b -> new BlockPos(b.readInt(), b.readInt(), b.readInt()));
	public BlockPos(int x, int y, int z) { super(x, y, z); }
	public static BlockPos containing(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
	public static BlockPos containing(Vec3 v) { return containing(v.x, v.y, v.z); }
	/**
	 * Builds a list of new positions here; Minecraft iterates lazily over one reused mutable
	 * position.
	 */
	public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
		List<BlockPos> out = new ArrayList<>();
		for (int x = Math.min(a.x, b.x); x <= Math.max(a.x, b.x); x++) for (int y = Math.min(a.y, b.y); y <= Math.max(a.y, b.y); y++) for (int z = Math.min(a.z, b.z); z <= Math.max(a.z, b.z); z++) out.add(new BlockPos(x, y, z));
		return out;
	}
	public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
	public BlockPos relative(Direction d) { return offset(d.getStepX(), d.getStepY(), d.getStepZ()); }
	public BlockPos above() { return offset(0, 1, 0); }
	public BlockPos below() { return offset(0, -1, 0); }
	public BlockPos immutable() { return this; }
	public Vec3 getCenter() { return Vec3.atCenterOf(this); }
}
