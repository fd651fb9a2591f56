// Stand-in for Minecraft's Component: a chat text, literal or translatable.
package net.minecraft.network.chat;

public interface Component {
	static MutableComponent literal(String text) { return new MutableComponent(text, null); }
	static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args); }
}
