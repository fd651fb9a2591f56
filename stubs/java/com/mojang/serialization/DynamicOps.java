// Stand-in for DataFixerUpper's DynamicOps: builds and reads one serialized format.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
	T empty();
	T createByte(byte v);
	T createInt(int v);
	T createFloat(float v);
	T createDouble(double v);
	default T createBoolean(boolean v) { return createByte((byte)(v ? 1 : 0)); }
	T createString(String v);
	T createList(Stream<T> values);
	/**
	 * The library's createMap takes keys as format values T, not strings.
	 */
	T createMap(Map<String, T> map);
	DataResult<Number> getNumberValue(T input);
	default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }
	DataResult<String> getStringValue(T input);
	DataResult<Stream<T>> getStream(T input);
	DataResult<Map<String, T>> getMap(T input);
}
