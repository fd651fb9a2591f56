// Stand-in for Minecraft's BucketItem: a bucket item.
package net.minecraft.world.item;
public class BucketItem extends Item { public BucketItem(Item.Properties properties){super(properties);} }
