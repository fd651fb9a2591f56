/*
 * Adds a generated getter, lanrazo$wallBlock, for the private wall-placed block held by
 * standing-and-wall block items.
 */
package net.lanrazo.mixin;

import net.minecraft.world.item.StandingAndWallBlockItem;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(StandingAndWallBlockItem.class)
public interface StandingAndWallBlockItemAccessor {

    @Accessor("wallBlock")
    Block lanrazo$wallBlock();
}
