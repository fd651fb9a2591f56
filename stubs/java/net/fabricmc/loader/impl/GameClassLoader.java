// Stand-in for Fabric Loader's game class loader: game and mod packages load child-first through the Mixin transformer.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;

public final class GameClassLoader extends ClassLoader {
	static {registerAsParallelCapable();}
	/**
	 * Only these prefixes load here through Mixin; others come untransformed from the parent,
	 * unlike Fabric Loader, which transforms nearly every class.
	 */
	private static final String[] GAME = {"net.minecraft.", "com.mojang.", "net.fabricmc.fabric.", "net.lanrazo."};
	static GameClassLoader instance;

	public GameClassLoader(ClassLoader parent) {
		super(parent);
		instance = this;
	}

	static boolean isGame(String name) {
		for (String p : GAME) if (name.startsWith(p)) return true;
		return false;
	}

	/** The class file as the class path holds it, before any transformation. */
	static byte[] original(String name) throws IOException {
		try (InputStream in = instance.getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
			return in == null ? null : in.readAllBytes();
		}
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (!isGame(name)) return super.loadClass(name, resolve);
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c == null) {
				Launch.bootMixin();
				byte[] bytes;
				try {
					bytes = original(name);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
				bytes = Launch.transformer.transformClassBytes(name, name, bytes);
				if (bytes == null) throw new ClassNotFoundException(name);
				c = defineClass(name, bytes, 0, bytes.length);
			}
			if (resolve) resolveClass(c);
			return c;
		}
	}
}
