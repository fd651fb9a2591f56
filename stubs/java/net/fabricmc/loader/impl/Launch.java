// Stand-in for Fabric Loader's launcher: boots Mixin, calls the mod's entrypoints and starts the stand-in game.
package net.fabricmc.loader.impl;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Launch {
	static IMixinTransformer transformer;
	private static JsonObject mod;
	private static boolean started;

	/** Mixin is set up before the first game class loads: the game class loader calls this. */
	static synchronized void bootMixin() {
		if (transformer != null) return;
		try {
			MixinBootstrap.init();
			// The side is fixed to client, whereas Fabric Loader takes it from the running
			// environment.
			for (MixinEnvironment.Phase p : List.of(MixinEnvironment.Phase.PREINIT, MixinEnvironment.Phase.INIT, MixinEnvironment.Phase.DEFAULT)) MixinEnvironment.getEnvironment(p).setSide(MixinEnvironment.Side.CLIENT);
			transformer = ((GameMixinService) MixinService.getService()).createTransformer();
			// An entry's environment field is ignored, so server-only configs also load, unlike
			// Fabric Loader.
			for (JsonElement config : mod().getAsJsonArray("mixins"))
				Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
			MixinExtrasBootstrap.init();
			Method phase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
			phase.setAccessible(true);
			phase.invoke(null, MixinEnvironment.Phase.INIT);
			phase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static JsonObject mod() {
		if (mod == null) try (var in = new InputStreamReader(GameClassLoader.instance.getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
			mod = new JsonParser().parse(in).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("fabric.mod.json", e);
		}
		return mod;
	}

	private static List<Object> entrypoints(String kind) throws ReflectiveOperationException {
		List<Object> list = new ArrayList<>();
		JsonObject entrypoints = mod().getAsJsonObject("entrypoints");
		// Only string entries work; Fabric Loader also accepts objects naming an adapter and
		// value.
		if (entrypoints != null && entrypoints.has(kind)) for (JsonElement e : entrypoints.getAsJsonArray(kind))
			list.add(Class.forName(e.getAsString(), true, GameClassLoader.instance).getDeclaredConstructor().newInstance());
		return list;
	}

	/** Boots Mixin and calls the "main" entrypoints, then the "client" ones; once per process. */
	public static synchronized void start() throws ReflectiveOperationException {
		if (started) return;
		started = true;
		bootMixin();
		// No preLaunch entrypoints run first, unlike Fabric Loader.
		for (Object e : entrypoints("main")) ((ModInitializer) e).onInitialize();
		for (Object e : entrypoints("client")) ((ClientModInitializer) e).onInitializeClient();
	}

	/** With no argument runs the stand-in game; with a class name runs that class's main inside the game class loader. */
	public static void main(String[] args) throws Throwable {
		if (!(ClassLoader.getSystemClassLoader() instanceof GameClassLoader))
			throw new IllegalStateException("start with -Djava.system.class.loader=" + GameClassLoader.class.getName());
		start();
		boolean named = args.length > 0 && !args[0].isBlank();
		Class<?> target = Class.forName(named ? args[0] : "net.minecraft.server.Main", true, GameClassLoader.instance);
		target.getMethod("main", String[].class).invoke(null, (Object) (named ? Arrays.copyOfRange(args, 1, args.length) : new String[0]));
	}
}
