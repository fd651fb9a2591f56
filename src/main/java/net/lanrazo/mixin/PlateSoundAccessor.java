/*
 * Adds a generated getter, lanrazo$soundType, for the private BlockSetType field of pressure plate
 * blocks.
 */
package net.lanrazo.mixin;

import net.minecraft.world.level.block.BasePressurePlateBlock;
import net.minecraft.world.level.block.state.properties.BlockSetType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BasePressurePlateBlock.class)
public interface PlateSoundAccessor {

    @Accessor("type")
    BlockSetType lanrazo$soundType();
}
