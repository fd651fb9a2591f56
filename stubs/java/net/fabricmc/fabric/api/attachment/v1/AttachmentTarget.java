// Stand-in for Fabric's AttachmentTarget: attached data stored per target object (entities).
package net.fabricmc.fabric.api.attachment.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public interface AttachmentTarget {
	@SuppressWarnings("unchecked")
	default <A> A getAttached(AttachmentType<A> type) { return (A) Store.of(this).get(type); }
	default <A> A getAttachedOrElse(AttachmentType<A> type, A fallback) { A value = getAttached(type); return value == null ? fallback : value; }
	default boolean hasAttached(AttachmentType<?> type) { return Store.of(this).containsKey(type); }
	@SuppressWarnings("unchecked")
	default <A> A setAttached(AttachmentType<A> type, A value) { return (A) (value == null ? Store.of(this).remove(type) : Store.of(this).put(type, value)); }
	default <A> A removeAttached(AttachmentType<A> type) { return setAttached(type, null); }
	final class Store {
		private static final Map<AttachmentTarget, Map<AttachmentType<?>, Object>> ALL = new WeakHashMap<>();
		private static Map<AttachmentType<?>, Object> of(AttachmentTarget target) { return ALL.computeIfAbsent(target, t -> new HashMap<>()); }
		public static void copy(AttachmentTarget from, AttachmentTarget to, boolean alive) { of(from).forEach((type, value) -> { if (alive || type.copyOnDeath()) of(to).put(type, value); }); }
	}
}
