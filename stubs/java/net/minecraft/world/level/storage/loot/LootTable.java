// Stand-in for Minecraft's LootTable: rolls a block loot table's pools (item and alternatives entries, block_state_property, random_chance and match_tool conditions, set_count).
package net.minecraft.world.level.storage.loot;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
public final class LootTable {
	private LootTable() {}
	public static List<ItemStack> roll(JsonObject table, BlockState state, ItemStack tool, RandomSource random) {
		List<ItemStack> drops = new ArrayList<>();
		if (table.has("pools")) for (JsonElement p : table.getAsJsonArray("pools")) {
			JsonObject pool = p.getAsJsonObject();
			if (!passes(pool, state, tool, random)) continue;
			for (int n = pool.has("rolls") ? count(pool.get("rolls"), random) : 1; n > 0; n--) {
				List<JsonObject> live = new ArrayList<>();
				for (JsonElement e : pool.getAsJsonArray("entries")) { JsonObject o = pick(e.getAsJsonObject(), state, tool, random); if (o != null) live.add(o); }
				if (live.isEmpty()) continue;
				// Entries are picked uniformly and any weight or quality field is ignored, unlike
				// Minecraft, which picks by weight.
				JsonObject entry = live.get(random.nextInt(live.size()));
				ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString())));
				if (entry.has("functions")) for (JsonElement f : entry.getAsJsonArray("functions")) {
					JsonObject fn = f.getAsJsonObject();
					// Only set_count runs and other functions are skipped without error, unlike
					// Minecraft, which applies every listed function.
					if (fn.get("function").getAsString().equals("minecraft:set_count") && passes(fn, state, tool, random))
						stack.setCount((fn.has("add") && fn.get("add").getAsBoolean() ? stack.getCount() : 0) + count(fn.get("count"), random));
				}
				if (!stack.isEmpty()) drops.add(stack);
			}
		}
		return drops;
	}
	private static JsonObject pick(JsonObject entry, BlockState state, ItemStack tool, RandomSource random) {
		if (!passes(entry, state, tool, random)) return null;
		if (!entry.has("children")) return entry;
		for (JsonElement c : entry.getAsJsonArray("children")) { JsonObject o = pick(c.getAsJsonObject(), state, tool, random); if (o != null) return o; }
		return null;
	}
	private static boolean passes(JsonObject holder, BlockState state, ItemStack tool, RandomSource random) {
		if (holder.has("conditions")) for (JsonElement c : holder.getAsJsonArray("conditions")) {
			JsonObject o = c.getAsJsonObject();
			switch (o.get("condition").getAsString()) {
				case "minecraft:random_chance" -> { if (random.nextDouble() >= o.get("chance").getAsDouble()) return false; }
				case "minecraft:block_state_property" -> {
					if (!BuiltInRegistries.BLOCK.getKey(state.getBlock()).equals(Identifier.parse(o.get("block").getAsString()))) return false;
					for (var p : o.getAsJsonObject("properties").entrySet()) if (!value(state, state.getBlock().getStateDefinition().getProperty(p.getKey())).equals(p.getValue().getAsString())) return false;
				}
				// Only a single item id is compared; Minecraft's predicate also takes item lists,
				// tags and other tests.
				case "minecraft:match_tool" -> { if (tool == null || !BuiltInRegistries.ITEM.getKey(tool.getItem()).equals(Identifier.parse(o.getAsJsonObject("predicate").get("items").getAsString()))) return false; }
				// Conditions beyond these three throw here, though Minecraft supports many more.
				default -> throw new IllegalArgumentException("Unknown loot condition " + o);
			}
		}
		return true;
	}
	private static <T extends Comparable<T>> String value(BlockState state, Property<T> p) { return p.getName(state.getValue(p)); }
	private static int count(JsonElement n, RandomSource random) {
		if (n.isJsonPrimitive()) return n.getAsInt();
		JsonObject o = n.getAsJsonObject();
		if (o.get("type").getAsString().equals("minecraft:binomial")) { int k = 0; for (int i = o.get("n").getAsInt(); i > 0; i--) if (random.nextDouble() < o.get("p").getAsDouble()) k++; return k; }
		int min = o.get("min").getAsInt();
		return min + random.nextInt(o.get("max").getAsInt() - min + 1);
	}
}
