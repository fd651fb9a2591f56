// Stand-in for Fabric's WrapperBakedItemModel: an item model that hands everything to the model it wraps.
package net.fabricmc.fabric.api.client.model.loading.v1.wrapper;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public abstract class WrapperBakedItemModel implements ItemModel {
	protected final ItemModel wrapped;
	protected WrapperBakedItemModel(ItemModel wrapped) { this.wrapped = wrapped; }
	@Override public void update(ItemStackRenderState output, ItemStack stack, ItemModelResolver resolver, ItemDisplayContext context, ClientLevel level, ItemOwner owner, int seed) { wrapped.update(output, stack, resolver, context, level, owner, seed); }
}
