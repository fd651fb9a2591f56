// Stand-in for Minecraft's RegistryAccess: the registries a level or server sees (BuiltInRegistries' lookup, damage types and enchantments read from data/<ns>/damage_type/*.json and data/<ns>/enchantment/*.json).
package net.minecraft.core;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.enchantment.Enchantment;
public class RegistryAccess implements HolderLookup.Provider {
	private final Registry<DamageType> damageTypes = new Registry<>(Registries.DAMAGE_TYPE);
	private final Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);
	private RegistryAccess() {
		try { for (URL url : Collections.list(RegistryAccess.class.getClassLoader().getResources("data"))) {
			URI uri = url.toURI(); Path root;
			try { root = Path.of(uri); } catch (FileSystemNotFoundException e) { root = FileSystems.newFileSystem(uri, Map.of()).getPath("data"); }
			try (Stream<Path> files = Files.walk(root)) { for (Path file : files.toList()) {
				Path rel = root.relativize(file);
				String kind = rel.getNameCount() == 3 ? rel.getName(1).toString() : "";
				if (!kind.equals("damage_type") && !kind.equals("enchantment") || !file.toString().endsWith(".json")) continue;
				try (Reader r = Files.newBufferedReader(file)) {
					// Only max_level is read for an enchantment, and only message_id and
					// exhaustion for a damage type; other fields in the JSON are ignored, whereas
					// the game decodes each entry with its full codec.
					JsonObject j = new JsonParser().parse(r).getAsJsonObject(); String name = rel.getName(2).toString();
					Identifier id = Identifier.fromNamespaceAndPath(rel.getName(0).toString(), name.substring(0, name.length() - 5));
					if (kind.equals("enchantment")) Registry.register(enchantments, id, new Enchantment(j.get("max_level").getAsInt()));
					else Registry.register(damageTypes, id, new DamageType(j.get("message_id").getAsString(), j.get("exhaustion").getAsFloat()));
				}
			} }
		} } catch (Exception e) { throw new IllegalStateException("Cannot load damage types and enchantments", e); }
	}
	public static RegistryAccess fromBuiltIn() { return new RegistryAccess(); }
	/**
	 * Any key other than damage types or enchantments falls through to BuiltInRegistries.lookup,
	 * which hands back a registry even for an unknown key, so this stub never throws, unlike the
	 * game's lookupOrThrow.
	 */
	@SuppressWarnings("unchecked")
	@Override public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) { return key.equals(Registries.DAMAGE_TYPE) ? (HolderLookup.RegistryLookup<T>) (Object) damageTypes : key.equals(Registries.ENCHANTMENT) ? (HolderLookup.RegistryLookup<T>) (Object) enchantments : BuiltInRegistries.lookup(key); }
}
