// Stand-in for Minecraft's LootContextParamSets: which parameters each kind of loot roll requires.
package net.minecraft.world.level.storage.loot.parameters;
import java.util.Set;
import net.minecraft.util.context.ContextKeySet;
public final class LootContextParamSets {
	public static final ContextKeySet CONTAINER_PROCESS=new ContextKeySet(Set.of(LootContextParams.ORIGIN));
	private LootContextParamSets(){}
}
