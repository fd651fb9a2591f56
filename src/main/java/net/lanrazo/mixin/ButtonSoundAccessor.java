/*
 * Generated accessor that reads the BlockSetType held in ButtonBlock's type field, so other code
 * can query a button's set type.
 */
package net.lanrazo.mixin;

import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.state.properties.BlockSetType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ButtonBlock.class)
public interface ButtonSoundAccessor {
    @Accessor("type")
    BlockSetType lanrazo$soundType();
}
