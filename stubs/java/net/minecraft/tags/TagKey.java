// Stand-in for Minecraft's TagKey: a named tag of a registry, its members read from data/<ns>/tags/<kind>/<path>.json on the class path.
package net.minecraft.tags;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
	private static final Map<TagKey<?>, Set<Identifier>> CONTENTS = new ConcurrentHashMap<>();
	public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) { return new TagKey<>(registry, location); }
	/**
	 * Minecraft's TagKey has no contains method, since its tag members come from registries after
	 * data packs load; here they are read straight from class-path JSON and cached for good.
	 */
	public boolean contains(Identifier id) { return members(new HashSet<>()).contains(id); }
	private Set<Identifier> members(Set<TagKey<?>> visiting) {
		Set<Identifier> known = CONTENTS.get(this);
		if (known != null) return known;
		if (!visiting.add(this)) throw new IllegalStateException("Tag cycle at " + this);
		Set<Identifier> out = new HashSet<>();
		String file = "data/" + location.getNamespace() + "/tags/" + registry.identifier().getPath() + "/" + location.getPath() + ".json";
		try {
			Enumeration<URL> urls = TagKey.class.getClassLoader().getResources(file);
			while (urls.hasMoreElements()) try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
				JsonObject json = new JsonParser().parse(r).getAsJsonObject();
				if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
				for (JsonElement e : json.getAsJsonArray("values")) {
					String entry = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
					if (entry.startsWith("#")) out.addAll(new TagKey<>(registry, Identifier.parse(entry.substring(1))).members(visiting));
					else out.add(Identifier.parse(entry));
				}
			}
		} catch (java.io.IOException ex) { throw new IllegalStateException("Cannot read tag " + file, ex); }
		CONTENTS.put(this, out);
		return out;
	}
	@Override public String toString() { return "TagKey[" + registry.identifier() + " / " + location + "]"; }
}
