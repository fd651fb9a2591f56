// Stand-in for Fabric's AttachmentRegistry: creates attachment types from a builder.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
	public static final Map<Identifier, AttachmentType<?>> TYPES = new HashMap<>();
	public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> setup) {
		Builder<A> b = new Builder<>();
		setup.accept(b);
		AttachmentType<A> type = new AttachmentType<>(id, b.codec, b.copyOnDeath, b.syncCodec, b.syncPredicate);
		if (TYPES.putIfAbsent(id, type) != null) throw new IllegalArgumentException("Attachment type already registered: " + id);
		return type;
	}
	/**
	 * Fabric's Builder also has initializer for a default value; this stub has no such option.
	 */
	public static final class Builder<A> {
		private Codec<A> codec;
		private boolean copyOnDeath;
		private StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec;
		private AttachmentSyncPredicate syncPredicate;
		public Builder<A> persistent(Codec<A> codec) { this.codec = codec; return this; }
		public Builder<A> copyOnDeath() { copyOnDeath = true; return this; }
		public Builder<A> syncWith(StreamCodec<? super RegistryFriendlyByteBuf, A> codec, AttachmentSyncPredicate predicate) { syncCodec = codec; syncPredicate = predicate; return this; }
	}
}
