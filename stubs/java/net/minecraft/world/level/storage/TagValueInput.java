// Stand-in for Minecraft's TagValueInput: a ValueInput that reads a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.util.ProblemReporter;

public class TagValueInput implements ValueInput {
	private final ProblemReporter reporter;
	private final DynamicOps<Tag> ops;
	private final CompoundTag tag;
	private TagValueInput(ProblemReporter reporter, DynamicOps<Tag> ops, CompoundTag tag) { this.reporter = reporter; this.ops = ops; this.tag = tag; }
	public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag tag) { return new TagValueInput(reporter, RegistryOps.create(NbtOps.INSTANCE, lookup), tag); }
	public <T> Optional<T> read(String key, Codec<T> codec) { Tag t = tag.get(key); return t == null ? Optional.empty() : codec.parse(ops, t).resultOrPartial(e -> reporter.report(key + ": " + e)); }
	public int getIntOr(String key, int fallback) { return tag.get(key) instanceof NumericTag n ? n.box().intValue() : fallback; }
	public double getDoubleOr(String key, double fallback) { return tag.get(key) instanceof NumericTag n ? n.box().doubleValue() : fallback; }
}
