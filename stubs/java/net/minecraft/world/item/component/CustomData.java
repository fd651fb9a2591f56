// Stand-in for Minecraft's CustomData: a compound tag carried as a data component.
package net.minecraft.world.item.component;
import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
/**
 * Lacks the game's update helper for editing a stack's tag in place.
 */
public final class CustomData {
	public static final CustomData EMPTY=new CustomData(new CompoundTag());
	public static final Codec<CustomData> CODEC=CompoundTag.CODEC.xmap(CustomData::new,d->d.tag);
	public static final StreamCodec<ByteBuf,CustomData> STREAM_CODEC=ByteBufCodecs.fromCodec(CODEC);
	private final CompoundTag tag;
	private CustomData(CompoundTag tag){this.tag=tag;}
	public static CustomData of(CompoundTag tag){return new CustomData(tag.copy());}
	public CompoundTag copyTag(){return tag.copy();}
	public boolean isEmpty(){return tag.isEmpty();}
	public boolean equals(Object o){return o instanceof CustomData d&&d.tag.equals(tag);}
	public int hashCode(){return tag.hashCode();}
}
