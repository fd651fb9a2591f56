// Stand-in for Minecraft's ChestRenderState: facing, half, lid and material of a chest to draw.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.ChestType;

public class ChestRenderState extends BlockEntityRenderState {
	public enum ChestMaterialType { REGULAR, TRAPPED, ENDER_CHEST, COPPER_UNAFFECTED, COPPER_EXPOSED, COPPER_WEATHERED, COPPER_OXIDIZED }
	public Direction facing = Direction.SOUTH;
	public ChestType type = ChestType.SINGLE;
	public float open;
	public ChestMaterialType material = ChestMaterialType.REGULAR;
}
