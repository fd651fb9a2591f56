// Stand-in for Minecraft's RecipeManager: every recipe found at data/<ns>/recipe/*.json on the class path.
package net.minecraft.world.item.crafting;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
/**
 * Reads recipe files off the class path in the constructor, not through the game's data pack
 * reload; lookups return the first match in load order.
 */
public class RecipeManager {
	private final List<RecipeHolder<?>> recipes=new ArrayList<>();
	public RecipeManager(){
		Item vanilla=Items.AIR;
		try{for(URL url:Collections.list(RecipeManager.class.getClassLoader().getResources("data"))){
			URI uri=url.toURI();Path root;
			try{root=Path.of(uri);}catch(FileSystemNotFoundException e){root=FileSystems.newFileSystem(uri,Map.of()).getPath("data");}
			try(Stream<Path> files=Files.walk(root)){for(Path file:files.toList()){
				Path rel=root.relativize(file);
				if(rel.getNameCount()<3||!rel.getName(1).toString().equals("recipe")||!file.toString().endsWith(".json"))continue;
				String path=rel.subpath(2,rel.getNameCount()).toString().replace('\\','/');
				try(Reader r=Files.newBufferedReader(file)){recipes.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE,Identifier.fromNamespaceAndPath(rel.getName(0).toString(),path.substring(0,path.length()-5))),parse(new JsonParser().parse(r).getAsJsonObject())));}
			}}
		}}catch(Exception e){throw new IllegalStateException("Cannot load recipes",e);}
	}
	/**
	 * Searches afresh on each call; the game's check remembers its last recipe and retries it
	 * first.
	 */
	public static <I extends RecipeInput,T extends Recipe<I>> CachedCheck<I,T> createCheck(RecipeType<T> type){return (input,level)->level.recipeAccess().getRecipeFor(type,input,level);}
	@SuppressWarnings("unchecked") public <I extends RecipeInput,T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type,I input,Level level){
		for(RecipeHolder<?> h:recipes)if(h.value().getType()==type&&((T)h.value()).matches(input,level))return Optional.of((RecipeHolder<T>)h);
		return Optional.empty();
	}
	@SuppressWarnings("unchecked") public <I extends RecipeInput,T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type,I input,Level level){
		return recipes.stream().filter(h->h.value().getType()==type&&((T)h.value()).matches(input,level)).map(h->(RecipeHolder<T>)h).toList();
	}
	private static Recipe<?> parse(JsonObject j){
		String type=Identifier.parse(j.get("type").getAsString()).getPath();
		return switch(type){
			case "crafting_shaped"->{
				List<String> rows=new ArrayList<>();for(JsonElement e:j.getAsJsonArray("pattern"))rows.add(e.getAsString());
				JsonObject key=j.getAsJsonObject("key");int w=rows.get(0).length();List<Optional<Ingredient>> pattern=new ArrayList<>();
				for(String row:rows)for(char c:row.toCharArray())pattern.add(c==' '?Optional.empty():Optional.of(ingredient(key.get(String.valueOf(c)))));
				yield new ShapedRecipe(w,rows.size(),pattern,stack(j.get("result")));
			}
			case "crafting_shapeless"->{List<Ingredient> list=new ArrayList<>();for(JsonElement e:j.getAsJsonArray("ingredients"))list.add(ingredient(e));yield new ShapelessRecipe(stack(j.get("result")),list);}
			// Every type defaults to 200 ticks here; the game gives blasting and smoking 100.
			case "smelting","blasting","smoking","campfire_cooking"->new AbstractCookingRecipe(type.equals("smelting")?RecipeType.SMELTING:type.equals("blasting")?RecipeType.BLASTING:type.equals("smoking")?RecipeType.SMOKING:RecipeType.CAMPFIRE_COOKING,ingredient(j.get("ingredient")),stack(j.get("result")),j.has("cookingtime")?j.get("cookingtime").getAsInt():200);
			case "stonecutting"->new StonecutterRecipe(ingredient(j.get("ingredient")),stack(j.get("result")));
			case "brewing"->{net.minecraft.world.item.alchemy.Potions.bootstrap();yield new BrewingRecipe(BuiltInRegistries.POTION.get(Identifier.parse(j.get("base").getAsString())).orElseThrow(),ingredient(j.get("ingredient")),BuiltInRegistries.POTION.get(Identifier.parse(j.get("result").getAsString())).orElseThrow());}
			// Unknown types abort all loading, where the game logs and skips that file.
			default->throw new IllegalArgumentException("Unknown recipe type "+type);
		};
	}
	private static Ingredient ingredient(JsonElement e){
		if(e.isJsonArray()){List<Ingredient> any=new ArrayList<>();for(JsonElement x:e.getAsJsonArray())any.add(ingredient(x));return new Ingredient(s->any.stream().anyMatch(i->i.test(s)));}
		String id=e.getAsString();
		if(id.startsWith("#")){TagKey<Item> tag=TagKey.create(Registries.ITEM,Identifier.parse(id.substring(1)));return new Ingredient(s->s.is(tag));}
		var item=BuiltInRegistries.ITEM.getValue(Identifier.parse(id));if(item==null)throw new IllegalArgumentException("Unknown item "+id);
		return new Ingredient(s->s.is(item));
	}
	/**
	 * Result components, allowed in the game's recipe files, are ignored.
	 */
	private static ItemStack stack(JsonElement e){JsonObject o=e.getAsJsonObject();var item=BuiltInRegistries.ITEM.getValue(Identifier.parse(o.get("id").getAsString()));if(item==null)throw new IllegalArgumentException("Unknown item "+o);return new ItemStack(item,o.has("count")?o.get("count").getAsInt():1);}
	public interface CachedCheck<I extends RecipeInput,T extends Recipe<I>> { Optional<RecipeHolder<T>> getRecipeFor(I input,ServerLevel level); }
}
