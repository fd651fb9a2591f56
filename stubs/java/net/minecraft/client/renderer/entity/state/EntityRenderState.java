// Stand-in for Minecraft's EntityRenderState: what an entity renderer extracted from an entity for one frame.
package net.minecraft.client.renderer.entity.state;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class EntityRenderState {
	public static class LeashState { public Vec3 start = Vec3.ZERO, end = Vec3.ZERO; }
	public EntityType<?> entityType;
	public double x, y, z;
	public int lightCoords;
	public Component nameTag;
	public List<LeashState> leashStates;
}
