// Stand-in for Minecraft's ContainerUser: a living entity that opens containers.
package net.minecraft.world.entity;
public interface ContainerUser {}
