// Stand-in for Minecraft's ItemEntityRenderState: a dropped item's resolved model for one frame.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemStackRenderState;

public class ItemEntityRenderState extends EntityRenderState {
	public final ItemStackRenderState item = new ItemStackRenderState();
}
