// Stand-in for Minecraft's BedRule: when a dimension lets players sleep in or set spawn at a bed, and whether the bed is destroyed.
package net.minecraft.world.attribute;
import net.minecraft.world.level.Level;
public record BedRule(Rule sleep, Rule setSpawn, boolean destroyOnUse, boolean destroyOnLeave) {
	public enum Rule { ALWAYS, WHEN_DARK }
	public static final BedRule CAN_SLEEP_WHEN_DARK = new BedRule(Rule.WHEN_DARK, Rule.ALWAYS, false, false);
	private static boolean test(Rule rule, Level level) { return rule == Rule.ALWAYS || rule == Rule.WHEN_DARK && !level.isBrightOutside(); }
	public boolean canSleep(Level level) { return test(sleep, level); }
	public boolean canSetSpawn(Level level) { return test(setSpawn, level); }
}
