// Stand-in for Minecraft's ARGB: helpers for packed 0xAARRGGBB colours.
package net.minecraft.util;

public final class ARGB {
	public static int average(int a, int b) {
		int r = 0;
		for (int s = 0; s < 32; s += 8) r |= (((a >>> s & 0xFF) + (b >>> s & 0xFF)) / 2) << s;
		return r;
	}
}
