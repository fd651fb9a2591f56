// Stand-in for Minecraft's ComponentSerialization: the codec of a chat text, a literal as its string, a translation as {translate, with}.
package net.minecraft.network.chat;
import java.util.LinkedHashMap;
import java.util.List;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
public final class ComponentSerialization {
	public static final Codec<Component> CODEC = Codec.of(ComponentSerialization::encode, ComponentSerialization::decode);
	private ComponentSerialization() {}
	private static DataResult<Object> encode(DynamicOps<Object> o, Component c) {
		var m = (MutableComponent) c;
		if (m.args == null) return DataResult.success(o.createString(m.text));
		var map = new LinkedHashMap<String, Object>();
		map.put("translate", o.createString(m.text));
		// Non-component arguments are saved as literal text, so a number comes back as a literal
		// component, whereas the game saves numbers and booleans as plain values.
		if (m.args.length > 0) map.put("with", o.createList(java.util.Arrays.stream(m.args).map(a -> encode(o, a instanceof Component ac ? ac : Component.literal(String.valueOf(a))).getOrThrow())));
		return DataResult.success(o.createMap(map));
	}
	private static DataResult<Component> decode(DynamicOps<Object> o, Object t) {
		var text = o.getStringValue(t);
		if (text.isSuccess()) return text.map(Component::literal);
		return o.getMap(t).flatMap(m -> !m.containsKey("translate") ? DataResult.error(() -> "Not a component: " + t) : o.getStringValue(m.get("translate")).map(key -> {
			List<Object> with = m.containsKey("with") ? o.getStream(m.get("with")).getOrThrow().map(a -> (Object) decode(o, a).getOrThrow()).toList() : List.of();
			return Component.translatable(key, with.toArray());
		}));
	}
}
