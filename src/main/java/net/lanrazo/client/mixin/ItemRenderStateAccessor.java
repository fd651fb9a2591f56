/*
 * Exposes the layer array and its active count, since only the first activeLayerCount entries
 * belong to the current item.
 */
package net.lanrazo.client.mixin;

import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemStackRenderState.class)
public interface ItemRenderStateAccessor {
    @Accessor("activeLayerCount")
    int lanrazo$layerCount();

    @Accessor("layers")
    ItemStackRenderState.LayerRenderState[] lanrazo$layers();
}
