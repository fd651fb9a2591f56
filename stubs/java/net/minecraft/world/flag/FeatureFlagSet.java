// Stand-in for Minecraft's FeatureFlagSet: a set of enabled feature flags.
package net.minecraft.world.flag;
import java.util.Set;
public record FeatureFlagSet(Set<String> flags) {
	public static FeatureFlagSet of(String... flags){return new FeatureFlagSet(Set.of(flags));}
	public boolean isSubsetOf(FeatureFlagSet other){return other.flags.containsAll(flags);}
}
