package net.lanrazo.client.mixin;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.lanrazo.MicroItems;
import net.lanrazo.LanraZo;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Shrinks the GUI icon of micro items (other than bits) to 0.6 of its size by scaling each layer's transform, and adds
 * an identity element so the shrunk icon is told apart from the normal one. */
@Mixin(ItemModelResolver.class)
public abstract class MicroItemIconMixin {
    @Inject(method = "updateForTopItem", at = @At("RETURN"))
    private void lanrazo$microIcon(ItemStackRenderState output, ItemStack stack, ItemDisplayContext context, Level level, ItemOwner owner, int seed, CallbackInfo ci) {
        // Only GUI icons of micro items shrink; bits and other display contexts keep their normal
        // look.
        if (context != ItemDisplayContext.GUI || !MicroItems.isMicro(stack) || stack.is(LanraZo.BIT)) return;
        ItemRenderStateAccessor access = (ItemRenderStateAccessor) output;
        // Loop over the active layer count rather than the array length.
        for (int i = 0; i < access.lanrazo$layerCount(); i++) {
            ItemStackRenderState.LayerRenderState layer = access.lanrazo$layers()[i];
            ItemTransform transform = ((ItemLayerAccessor) layer).lanrazo$transform();
            // Translation is scaled with scale so the offset shrinks in proportion; rotation is
            // kept, and both vectors are copied so the old transform is unchanged.
            layer.setItemTransform(new ItemTransform(transform.rotation(), new Vector3f(transform.translation()).mul(0.6F), new Vector3f(transform.scale()).mul(0.6F)));
        }
        // The extra identity element keeps the shrunk icon from being treated as the same as the
        // normal one.
        output.appendModelIdentityElement(LanraZo.MICRO);
    }
}
