// Stand-in for Minecraft's MutableComponent: a literal text or a translation key with arguments.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;

public class MutableComponent implements Component {
	final String text;
	final Object[] args;
	MutableComponent(String text, Object[] args) { this.text = text; this.args = args; }
	/**
	 * Equality looks only at the text or key and the arguments, because this stub holds no style
	 * or siblings; Minecraft's MutableComponent also compares its style and siblings.
	 */
	public boolean equals(Object o) { return o instanceof MutableComponent c && c.text.equals(text) && Arrays.deepEquals(c.args, args); }
	public int hashCode() { return Objects.hash(text, Arrays.deepHashCode(args)); }
	public String toString() { return args == null ? "literal{" + text + "}" : "translation{key='" + text + "', args=" + Arrays.toString(args) + "}"; }
}
