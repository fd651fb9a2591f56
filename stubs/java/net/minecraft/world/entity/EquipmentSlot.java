// Stand-in for Minecraft's EquipmentSlot: hands and armor slots of a living entity.
package net.minecraft.world.entity;
public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
