// Stand-in for Minecraft's SoundType: the sounds a block makes, with volume and pitch.
package net.minecraft.world.level.block;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
public class SoundType {
	public static final SoundType STONE = new SoundType(1.0F, 1.0F, SoundEvents.STONE_BREAK, SoundEvents.STONE_STEP, SoundEvents.STONE_PLACE);
	private final float volume, pitch;
	private final SoundEvent breakSound, stepSound, placeSound;
	/**
	 * Minecraft's sound type also holds hit and fall sounds, absent here.
	 */
	public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound) {this.volume = volume; this.pitch = pitch; this.breakSound = breakSound; this.stepSound = stepSound; this.placeSound = placeSound;}
	public float getVolume() {return volume;}
	public float getPitch() {return pitch;}
	public SoundEvent getBreakSound() {return breakSound;}
	public SoundEvent getStepSound() {return stepSound;}
	public SoundEvent getPlaceSound() {return placeSound;}
}
