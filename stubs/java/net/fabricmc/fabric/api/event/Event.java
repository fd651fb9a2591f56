// Stand-in for Fabric's Event: listeners registered in order, called through one invoker.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.function.Function;

public class Event<T> {
	private final Function<T[], T> factory;
	private T[] handlers;
	private T invoker;
	@SuppressWarnings("unchecked")
	Event(Class<? super T> type, Function<T[], T> factory) { this.factory = factory; handlers = (T[]) Array.newInstance(type, 0); invoker = factory.apply(handlers); }
	/**
	 * A null listener is accepted here, unlike Fabric, which throws.
	 */
	public void register(T listener) { handlers = Arrays.copyOf(handlers, handlers.length + 1); handlers[handlers.length - 1] = listener; invoker = factory.apply(handlers); }
	public T invoker() { return invoker; }
}
