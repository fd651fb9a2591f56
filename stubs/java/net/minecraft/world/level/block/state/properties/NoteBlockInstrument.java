// Stand-in for Minecraft's NoteBlockInstrument: the sound a note block plays, picked by the block below or a head above.
package net.minecraft.world.level.block.state.properties;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
public enum NoteBlockInstrument {
	HARP(SoundEvents.NOTE_BLOCK_HARP, true), BASEDRUM(SoundEvents.NOTE_BLOCK_BASEDRUM, true), BASS(SoundEvents.NOTE_BLOCK_BASS, true),
	CHIME(SoundEvents.NOTE_BLOCK_CHIME, true), ZOMBIE(SoundEvents.NOTE_BLOCK_IMITATE_ZOMBIE, false);
	private final Holder<SoundEvent> soundEvent;
	private final boolean baseBlock;
	NoteBlockInstrument(Holder<SoundEvent> soundEvent, boolean baseBlock) {this.soundEvent = soundEvent; this.baseBlock = baseBlock;}
	public Holder<SoundEvent> getSoundEvent() {return soundEvent;}
	public boolean isTunable() {return baseBlock;}
	public boolean worksAboveNoteBlock() {return !baseBlock;}
}
