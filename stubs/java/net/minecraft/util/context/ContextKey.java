// Stand-in for Minecraft's ContextKey: a named, typed parameter of a loot context.
package net.minecraft.util.context;
import net.minecraft.resources.Identifier;
public record ContextKey<T>(Identifier name) { public static <T> ContextKey<T> vanilla(String name){return new ContextKey<>(Identifier.withDefaultNamespace(name));} }
