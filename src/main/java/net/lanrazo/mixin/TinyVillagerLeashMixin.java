/*
 * Scales the two offsets used in AbstractVillager.getRopeHoldPosition by 1/16 for small villagers,
 * so a leash attaches at hand height and reach that match the shrunken body.
 */
package net.lanrazo.mixin;

import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.lanrazo.MobBottles;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(AbstractVillager.class)
public abstract class TinyVillagerLeashMixin {
    @ModifyConstant(method = "getRopeHoldPosition", constant = @Constant(doubleValue = 1))
    private double lanrazo$handHeight(double value) {
        // For a small villager the height of 1 becomes 0.0625, and other villagers keep 1.
        return MobBottles.isSmall((AbstractVillager) (Object) this) ? value / 16 : value;
    }

    @ModifyConstant(method = "getRopeHoldPosition", constant = @Constant(doubleValue = 0.2))
    private double lanrazo$handReach(double value) {
        // The reach of 0.2 becomes 0.0125 for small villagers.
        return MobBottles.isSmall((AbstractVillager) (Object) this) ? value / 16 : value;
    }
}
