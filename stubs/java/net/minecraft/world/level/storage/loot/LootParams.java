// Stand-in for Minecraft's LootParams: the level and parameters of a loot roll.
package net.minecraft.world.level.storage.loot;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextKeySet;
public class LootParams {
	private final ServerLevel level;
	private final Map<ContextKey<?>,Object> params;
	private LootParams(ServerLevel level,Map<ContextKey<?>,Object> params){this.level=level;this.params=Map.copyOf(params);}
	public static class Builder {
		private final ServerLevel level;
		private final Map<ContextKey<?>,Object> params=new HashMap<>();
		public Builder(ServerLevel level){this.level=level;}
		public ServerLevel getLevel(){return level;}
		public <T> Builder withParameter(ContextKey<T> key,T value){params.put(key,value);return this;}
		public <T> Builder withOptionalParameter(ContextKey<T> key,T value){if(value==null)params.remove(key);else params.put(key,value);return this;}
		@SuppressWarnings("unchecked") public <T> T getOptionalParameter(ContextKey<T> key){return (T)params.get(key);}
		/**
		 * Only missing required keys are rejected here; Minecraft also throws for keys outside the
		 * set's allowed ones.
		 */
		public LootParams create(ContextKeySet set){for(ContextKey<?> k:set.required())if(!params.containsKey(k))throw new IllegalArgumentException("Missing required parameter "+k.name());return new LootParams(level,params);}
	}
}
