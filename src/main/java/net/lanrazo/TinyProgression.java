/*
 * Reads two shrink settings from a properties file at startup and keeps three persistent
 * per-player flags that drive shrinking. tick is meant to run for each player every server tick.
 * It gives the one-time starting shrink and, when the timer is off, marks shrinking as permanent
 * and keeps it infinite. grow and restored set and clear the flags that pause that upkeep.
 */
package net.lanrazo;

import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;

/** Configured shrink policy plus persistent per-player shrinking state. */
public final class TinyProgression {
	/**
	 * Defaults, replaced by init; these are static and shared by all players.
	 */
	public static boolean startTiny=false;
	public static boolean timerEnabled=true;
	public static final AttachmentType<Boolean> INITIALIZED=flag("size_initialized");
	public static final AttachmentType<Boolean> PERMANENT=flag("permanent_tiny");
	public static final AttachmentType<Boolean> GROW_PENDING=flag("growth_pending");
	/**
	 * The flags are saved with the player and copied onto the respawned player on death.
	 */
	private static AttachmentType<Boolean> flag(String name){return AttachmentRegistry.create(LanraZo.id(name),b->b.persistent(Codec.BOOL).copyOnDeath());}

	private TinyProgression(){}

	public static void init(){
		Path path=FabricLoader.getInstance().getConfigDir().resolve("lanrazo-progression.properties");
		try{
			// A missing file leaves the properties empty, so both settings take their defaults.
			Properties p=new Properties();if(Files.exists(path))try(InputStream in=Files.newInputStream(path))
				{p.load(in);}
			// The file is written back on every startup with the normalized values, which creates
			// it with the defaults the first time.
			startTiny=read(p,"startTiny",false);timerEnabled=read(p,"timerEnabled",true);Files.createDirectories(path.getParent());try(OutputStream out=Files.newOutputStream(path))
				{p.store(out,"Robin's Lanrazo progression. Restart to apply. startTiny applies once per player; timerEnabled=false requires Growth to end shrinking, even after death or milk.");}
		}catch(IOException|IllegalArgumentException e){throw new IllegalStateException("Invalid lanrazo progression config: "+path,e);}
	}

	/**
	 * A missing key falls back to the default. The value is trimmed and compared without regard to
	 * case, so " TRUE " is stored as "TRUE" and reads as true. Any other text throws, and init
	 * turns that into an IllegalStateException naming the file.
	 */
	private static boolean read(Properties p,String key,boolean fallback){String value=p.getProperty(key,Boolean.toString(fallback)).trim();if(!value.equalsIgnoreCase("true")&&!value.equalsIgnoreCase("false"))throw new IllegalArgumentException(key+" must be true or false");p.setProperty(key,value);return Boolean.parseBoolean(value);}

	/** Applies the one-time starting shrink and keeps permanent shrinking infinite while no growth is pending. */
	public static void tick(ServerPlayer p){
		// INITIALIZED makes the starting shrink happen once per player. Its length is 9600 ticks
		// with the timer on, or infinite with it off.
		if(startTiny&&!p.hasAttached(INITIALIZED)){
			p.setAttached(INITIALIZED,true);p.addEffect(new MobEffectInstance(LanraZo.SHRINKING,timerEnabled?9600:MobEffectInstance.INFINITE_DURATION,0,false,false,true));
		}
		// With the timer off, any shrinking effect on the player makes it permanent unless growth
		// is pending.
		if(!timerEnabled&&p.hasEffect(LanraZo.SHRINKING)&&!p.hasAttached(GROW_PENDING))
			p.setAttached(PERMANENT,true);
		if(Boolean.TRUE.equals(p.getAttached(PERMANENT))&&!p.hasAttached(GROW_PENDING)){
			MobEffectInstance effect=p.getEffect(LanraZo.SHRINKING);
			// If the effect is missing or has a finite length, for example after milk, it is
			// removed and replaced with an infinite one.
			if(effect==null||!effect.isInfiniteDuration()){p.removeEffect(LanraZo.SHRINKING);p.addEffect(new MobEffectInstance(LanraZo.SHRINKING,MobEffectInstance.INFINITE_DURATION,0,false,false,true));}
		}
	}

	/** Ends shrinking and marks growth as pending so permanent mode is not reapplied. */
	public static void grow(ServerPlayer p){p.setAttached(INITIALIZED,true);p.setAttached(GROW_PENDING,true);p.removeEffect(LanraZo.SHRINKING);Shrinking.tick(p);}

	/** Clears the permanent and pending-growth flags. */
	public static void restored(ServerPlayer p){p.removeAttached(PERMANENT);p.removeAttached(GROW_PENDING);}
}
