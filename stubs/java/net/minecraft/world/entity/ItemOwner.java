// Stand-in for Minecraft's ItemOwner: the holder of an item being drawn.
package net.minecraft.world.entity;

public interface ItemOwner {}
