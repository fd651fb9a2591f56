// Stand-in for Minecraft's ValueInput: named values read back through codecs.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface ValueInput {
	<T> Optional<T> read(String key, Codec<T> codec);
	int getIntOr(String key, int fallback);
	double getDoubleOr(String key, double fallback);
}
