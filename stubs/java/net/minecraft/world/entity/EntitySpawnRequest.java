// Stand-in for Minecraft's EntitySpawnRequest: reason and flags of an entity load.
package net.minecraft.world.entity;
public record EntitySpawnRequest(EntitySpawnReason reason, boolean updateChunks) {}
