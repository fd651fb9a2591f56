/*
 * Generated accessor that reads the WoodType held in FenceGateBlock's type field, so other code
 * can query a fence gate's wood type.
 */
package net.lanrazo.mixin;

import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.properties.WoodType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(FenceGateBlock.class)
public interface GateSoundAccessor {
    @Accessor("type")
    WoodType lanrazo$soundType();
}
