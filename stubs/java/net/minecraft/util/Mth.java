// Stand-in for Minecraft's Mth: math helpers.
package net.minecraft.util;

public final class Mth {
	public static int floor(double v) { return (int)Math.floor(v); }
	public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
}
