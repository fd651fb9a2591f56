// Stand-in for Minecraft's RandomSource: a seeded pseudo-random generator.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
	int nextInt(int bound);
	double nextDouble();
	double nextGaussian();
	long nextLong();
	default boolean nextBoolean() { return nextInt(2) == 1; }
	static RandomSource create() { return create(new Random().nextLong()); }
	static RandomSource create(long seed) {
		Random random = new Random(seed);
		return new RandomSource() {
			public int nextInt(int bound) { return random.nextInt(bound); }
			public double nextDouble() { return random.nextDouble(); }
			public double nextGaussian() { return random.nextGaussian(); }
			public long nextLong() { return random.nextLong(); }
		};
	}
}
