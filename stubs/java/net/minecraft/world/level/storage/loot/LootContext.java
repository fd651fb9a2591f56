// Stand-in for Minecraft's LootContext: a loot roll in progress over its parameters.
package net.minecraft.world.level.storage.loot;
import java.util.Optional;
import net.minecraft.resources.Identifier;
public class LootContext {
	private final LootParams params;
	private LootContext(LootParams params){this.params=params;}
	public static class Builder {
		private final LootParams params;
		public Builder(LootParams params){this.params=params;}
		public LootContext create(Optional<Identifier> sequence){return new LootContext(params);}
	}
}
