// Stand-in for Minecraft's RegistryOps: a DynamicOps that also carries the registries.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;

public final class RegistryOps<T> implements DynamicOps<T> {
	private final DynamicOps<T> delegate;
	private RegistryOps(DynamicOps<T> delegate) { this.delegate = delegate; }
	/**
	 * Drops lookup, so unlike Minecraft's RegistryOps these ops cannot resolve registry entries,
	 * and codecs see only the delegate's behavior.
	 */
	public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookup) { return new RegistryOps<>(delegate instanceof RegistryOps<T> r ? r.delegate : delegate); }
	public T empty() { return delegate.empty(); }
	public T createByte(byte v) { return delegate.createByte(v); }
	public T createInt(int v) { return delegate.createInt(v); }
	public T createFloat(float v) { return delegate.createFloat(v); }
	public T createDouble(double v) { return delegate.createDouble(v); }
	public T createBoolean(boolean v) { return delegate.createBoolean(v); }
	public T createString(String v) { return delegate.createString(v); }
	public T createList(Stream<T> values) { return delegate.createList(values); }
	public T createMap(Map<String, T> map) { return delegate.createMap(map); }
	public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }
	public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }
	public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }
	public DataResult<Stream<T>> getStream(T input) { return delegate.getStream(input); }
	public DataResult<Map<String, T>> getMap(T input) { return delegate.getMap(input); }
}
