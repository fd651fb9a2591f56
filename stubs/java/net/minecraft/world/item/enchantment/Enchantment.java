// Stand-in for Minecraft's Enchantment: an enchantment and its highest level.
package net.minecraft.world.item.enchantment;
public record Enchantment(int maxLevel) { public int getMaxLevel(){return maxLevel;} }
