/*
 * Exposes the private item transform of a render layer, which MicroItemIconMixin reads before
 * setting a scaled copy.
 */
package net.lanrazo.client.mixin;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.cuboid.ItemTransform;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemStackRenderState.LayerRenderState.class)
public interface ItemLayerAccessor {
    @Accessor("itemTransform")
    ItemTransform lanrazo$transform();
}
