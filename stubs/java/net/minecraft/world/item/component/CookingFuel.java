// Stand-in for the cooking_fuel component: how long an item burns in a furnace.
package net.minecraft.world.item.component;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;
public record CookingFuel(ResolvableInt burnTime) {}
