// Stand-in for Minecraft's PotionItem: a potion bottle item.
package net.minecraft.world.item;
public class PotionItem extends Item { public PotionItem(Item.Properties properties){super(properties);} }
