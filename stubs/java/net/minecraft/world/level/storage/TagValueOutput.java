// Stand-in for Minecraft's TagValueOutput: a ValueOutput that fills a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput implements ValueOutput {
	private final ProblemReporter reporter;
	private final DynamicOps<Tag> ops;
	private final CompoundTag tag;
	private TagValueOutput(ProblemReporter reporter, DynamicOps<Tag> ops, CompoundTag tag) { this.reporter = reporter; this.ops = ops; this.tag = tag; }
	public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider lookup) { return new TagValueOutput(reporter, RegistryOps.create(NbtOps.INSTANCE, lookup), new CompoundTag()); }
	public <T> void store(String key, Codec<T> codec, T value) { codec.encodeStart(ops, value).resultOrPartial(e -> reporter.report(key + ": " + e)).ifPresent(t -> tag.put(key, t)); }
	public void putInt(String key, int value) { tag.put(key, new IntTag(value)); }
	public void putDouble(String key, double value) { tag.put(key, new DoubleTag(value)); }
	public CompoundTag buildResult() { return tag; }
}
