// Stand-in for Minecraft's Rabbit: a small passive mob with a coat variant that follows players holding carrots.
package net.minecraft.world.entity.animal.rabbit;
import com.mojang.serialization.Codec;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
public class Rabbit extends Mob {
	public enum Variant { BROWN, EVIL }
	private Variant variant = Variant.BROWN;
	public Rabbit(EntityType<? extends Rabbit> type, Level level) { super(type, level); }
	@Override protected void registerGoals() { goals.add(new TemptGoal(this, 1.0, stack -> stack.is(Items.CARROT))); }
	public Variant getVariant() { return variant; }
	public void setVariant(Variant variant) { this.variant = variant; }
	/**
	 * This saves the variant's name as a string, while Minecraft's Rabbit saves RabbitType as a
	 * numeric id.
	 */
	@Override protected void addAdditionalSaveData(ValueOutput out) { super.addAdditionalSaveData(out); out.store("RabbitType", Codec.STRING, variant.name()); }
	@Override protected void readAdditionalSaveData(ValueInput in) { super.readAdditionalSaveData(in); in.read("RabbitType", Codec.STRING).ifPresent(v -> variant = Variant.valueOf(v)); }
}
