// Stand-in for Minecraft's FeatureElement: content that some feature flags may switch on.
package net.minecraft.world.flag;
public interface FeatureElement {
	default FeatureFlagSet requiredFeatures(){return FeatureFlagSet.of();}
	default boolean isEnabled(FeatureFlagSet enabled){return requiredFeatures().isSubsetOf(enabled);}
}
