// Stand-in for Minecraft's WoodType: a wood kind with its fence gate sounds.
package net.minecraft.world.level.block.state.properties;
import net.minecraft.sounds.SoundEvent;
public record WoodType(String name, SoundEvent fenceGateClose, SoundEvent fenceGateOpen) {
	public static final WoodType OAK = new WoodType("oak", net.minecraft.sounds.SoundEvents.FENCE_GATE_CLOSE, net.minecraft.sounds.SoundEvents.FENCE_GATE_OPEN);
}
