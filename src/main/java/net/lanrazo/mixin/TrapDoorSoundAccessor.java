/*
 * Exposes TrapDoorBlock's field named "type", a BlockSetType, through a generated getter, so code
 * can cast a trap door block to this interface to read it.
 */
package net.lanrazo.mixin;

import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.properties.BlockSetType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TrapDoorBlock.class)
public interface TrapDoorSoundAccessor {
    @Accessor("type")
    BlockSetType lanrazo$soundType();
}
