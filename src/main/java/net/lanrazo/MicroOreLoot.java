/*
 * Loads the ore drop chance from lanrazo-balance.properties in the config directory, and writes
 * the key back with its default when absent. roll then draws against that chance.
 */
package net.lanrazo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.util.RandomSource;

public final class MicroOreLoot {
	/** Drop chance in percent, from 0 to 100. */
	public static double dropChancePercent = 1.0;

	private MicroOreLoot() {}

	/**
	 * NumberFormatException is an IllegalArgumentException, so bad text and out-of-range, NaN or
	 * infinite values all reach init's catch.
	 */
	public static double parseChance(String raw) {
		double value = Double.parseDouble(raw.trim());
		if (!Double.isFinite(value) || value < 0 || value > 100)
			throw new IllegalArgumentException("oreDropChancePercent must be between 0 and 100");
		return value;
	}

	public static void init() {
		Path path = FabricLoader.getInstance().getConfigDir().resolve("lanrazo-balance.properties");
		try {
			Properties properties = new Properties();
			if (Files.exists(path)) try (InputStream in = Files.newInputStream(path)) { properties.load(in); }
			// Checked before parsing so a missing key is stored as 1.0 while any other keys in the
			// file are written back unchanged.
			boolean missing = !properties.containsKey("oreDropChancePercent");
			dropChancePercent = parseChance(properties.getProperty("oreDropChancePercent", "1.0"));
			if (missing) {
				properties.setProperty("oreDropChancePercent", Double.toString(dropChancePercent));
				Files.createDirectories(path.getParent());
				try (OutputStream out = Files.newOutputStream(path)) {
					properties.store(out, "Rook's Lanrazo server balance. Restart to apply. Ore drop chance in percent, 0-100; applies before Fortune and Silk Touch, including placed micro ores.");
				}
			}
		} catch (IOException | IllegalArgumentException e) {
			// Any read, write or parse failure aborts with an IllegalStateException naming the
			// file.
			throw new IllegalStateException("Invalid Rook's Lanrazo balance config: " + path, e);
		}
	}

	public static boolean roll(RandomSource random) {
		// At 100 or above it returns true without drawing, and at 0 it returns false. At 2.5 it
		// succeeds when nextDouble is below 0.025.
		return dropChancePercent >= 100 || dropChancePercent > 0 && random.nextDouble() < dropChancePercent / 100;
	}
}
