/*
 * Shrinks server players to one sixteenth size and restores them when the shrinking effect ends.
 * start adds the tiny_size modifiers from FACTORS and records an Anchor with the dimension and
 * position on the first shrink. tick runs every tick: it shrinks players who have the effect,
 * shows a countdown, and tries restore once the effect is gone. restore uses fits to check a
 * full-size box where the player stands, then at the anchor, then in a widening search around it.
 * A failed restore waits 40 ticks before trying again.
 */
package net.lanrazo;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Shrinking {
    /**
     * The anchor is stored as a persistent player attachment, so it survives saving and reloading.
     */
    public record Anchor(ResourceKey<Level> dimension, Vec3 position) {
        public static final Codec<Anchor> CODEC = RecordCodecBuilder.create(instance -> instance.group(Level.RESOURCE_KEY_CODEC.fieldOf("dimension").forGetter(Anchor::dimension),
                Vec3.CODEC.fieldOf("position").forGetter(Anchor::position)).apply(instance, Anchor::new));
    }
    public static final AttachmentType<Anchor> ANCHOR = AttachmentRegistry.create(LanraZo.id("return_anchor"), builder -> builder.persistent(Anchor.CODEC));
    private static final Identifier MODIFIER = LanraZo.id("tiny_size");
    /**
     * Each value is the target multiplier. start adds it as factor - 1 with ADD_MULTIPLIED_TOTAL,
     * so 0.0625 gives -0.9375 and 0.125 gives -0.875.
     */
    private static final Map<Holder<Attribute>, Double> FACTORS = Map.of(
            Attributes.SCALE, 0.0625D,
            Attributes.MOVEMENT_SPEED, 0.0625D,
            Attributes.JUMP_STRENGTH, 0.0625D,
            Attributes.GRAVITY, 0.0625D,
            Attributes.STEP_HEIGHT, 0.0625D,
            Attributes.BLOCK_INTERACTION_RANGE, 0.125D,
            Attributes.ENTITY_INTERACTION_RANGE, 0.125D);
    /**
     * Maps a player to the tick count before which restore is not tried again. Weak keys let
     * entries for players who are gone be collected.
     */
    private static final Map<ServerPlayer, Integer> RETRY_AFTER = new WeakHashMap<>();

    public static void init() {
    }

    public static boolean isSmall(Player player) {
        AttributeInstance instance = player.getAttribute(Attributes.SCALE);
        return instance != null && instance.hasModifier(MODIFIER);
    }

    /**
     * The anchor is only set when missing, so it stays at the first shrink spot. The modifiers are
     * only added when absent, so calling start again is harmless.
     */
    public static void start(ServerPlayer player) {
        if (!TinyProgression.timerEnabled) {
            player.setAttached(TinyProgression.PERMANENT, true);
        }
        if (!player.hasAttached(ANCHOR)) {
            player.setAttached(ANCHOR, new Anchor(player.level().dimension(), player.position()));
        }
        player.stopRiding();
        FACTORS.forEach((attribute, factor) -> {
            AttributeInstance instance = player.getAttribute(attribute);
            if (instance != null && !instance.hasModifier(MODIFIER)) {
                instance.addPermanentModifier(new AttributeModifier(MODIFIER, factor - 1D,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
        });
        player.fallDistance = 0D;
        MicroEquipment.removeMismatched(player);
        player.inventoryMenu.slotsChanged(player.getInventory());
    }

    public static void tick(ServerPlayer player) {
        if (!player.isAlive()) {
            return;
        }
        TinyProgression.tick(player);
        MobEffectInstance effect = player.getEffect(LanraZo.SHRINKING);
        if (effect != null) {
            if (!isSmall(player)) {
                start(player);
            }
            // Runs every 20 ticks. The seconds are rounded up: a duration of 21 ticks gives (21 +
            // 19) / 20 = 2. The bar message shows minutes and zero-padded seconds for the final 20
            // seconds, and the chime plays when the count reads 60.
            if (TinyProgression.timerEnabled && !effect.isInfiniteDuration() && player.tickCount % 20 == 0) {
                int seconds = (effect.getDuration() + 19) / 20;
                if (seconds > 0 && seconds <= 20) {
                    player.sendSystemMessage(Component.translatable("message.lanrazo.timer", seconds / 60,
                            String.format(Locale.ROOT, "%02d", seconds % 60)), true);
                }
                if (seconds == 60) {
                    player.connection.send(new ClientboundSoundPacket(SoundEvents.NOTE_BLOCK_CHIME, SoundSource.PLAYERS,
                            player.getX(), player.getY(), player.getZ(), 0.6F, 1.6F, 0L));
                }
            }
        } else if (isSmall(player)) {
            MicroEquipment.removeMismatched(player);
            // While the retry delay is running, the player stays small.
            if (player.tickCount < RETRY_AFTER.getOrDefault(player, 0)) {
                return;
            }
            if (restore(player)) {
                RETRY_AFTER.remove(player);
                player.sendSystemMessage(Component.translatable("message.lanrazo.restored"), true);
            } else {
                RETRY_AFTER.put(player, player.tickCount + 40);
                player.sendSystemMessage(Component.translatable("message.lanrazo.blocked"), true);
            }
        } else {
            // The player is neither shrinking nor small, so any leftover anchor is cleared and a
            // pending grow is handed to TinyProgression.
            if (player.hasAttached(ANCHOR)) {
                player.removeAttached(ANCHOR);
            }
            if (player.hasAttached(TinyProgression.GROW_PENDING)) {
                TinyProgression.restored(player);
            }
        }
        MicroEquipment.removeMismatched(player);
    }

    /**
     * Tests a full-size box even while the player is small. For example, a scale of 0.0625 times
     * 16 gives 1.0. The deflation keeps surfaces that only touch from counting as collisions. A
     * box below the minimum Y, above the maximum, outside the border, colliding or containing
     * liquid is rejected.
     */
    public static boolean fits(ServerPlayer player, ServerLevel level, Vec3 at) {
        // Size the box as the player will be after returning to full size.
        float restoredScale = player.getScale() * (isSmall(player) ? 16 : 1);
        AABB box = EntityTypes.PLAYER.getDimensions().scale(restoredScale).makeBoundingBox(at);
        return at.y >= level.getMinY() && box.maxY <= level.getMaxY()
                && level.getWorldBorder().isWithinBounds(box)
                && level.noCollision(player, box.deflate(1.0E-6D))
                && !level.containsAnyLiquid(box);
    }

    /**
     * Returns false, and leaves the player small, when no spot fits. Otherwise it teleports the
     * player only if the current spot was blocked, then removes the modifiers and the anchor.
     */
    public static boolean restore(ServerPlayer player) {
        if (player.isSleeping() && player.hasAttached(MicroBedSleep.ACTIVE)) {
            player.stopSleepInBed(true, true);
        }
        ServerLevel target = player.level();
        Vec3 at = player.position();
        if (!fits(player, target, at)) {
            Anchor anchor = player.getAttached(ANCHOR);
            if (anchor == null) {
                return false;
            }
            target = player.level().getServer().getLevel(anchor.dimension());
            if (target == null) {
                return false;
            }
            at = anchor.position();
            // Loads the anchor chunk so the collision checks see real blocks.
            target.getChunk(BlockPos.containing(at));
            if (!fits(player, target, at)) {
                Vec3 found = null;
                search:
                for (int r = 1; r <= 8; r++) {
                    for (int y = 0; y <= r; y++) {
                        for (int x = -r; x <= r; x++) {
                            for (int z = -r; z <= r; z++) {
                                Vec3 candidate = at.add(x, y, z);
                                if (fits(player, target, candidate)) {
                                    found = candidate;
                                    break search;
                                }
                            }
                        }
                    }
                }
                if (found == null) {
                    return false;
                }
                at = found;
            }
            player.teleportTo(target, at.x, at.y, at.z, Set.of(), player.getYRot(), player.getXRot(), true);
        }
        FACTORS.keySet().forEach(attribute -> {
            AttributeInstance instance = player.getAttribute(attribute);
            if (instance != null) {
                instance.removeModifier(MODIFIER);
            }
        });
        TinyProgression.restored(player);
        player.refreshDimensions();
        player.fallDistance = 0D;
        player.setDeltaMovement(Vec3.ZERO);
        player.removeAttached(ANCHOR);
        // Closes any open container menu once the size change is done.
        player.closeContainer();
        MicroEquipment.removeMismatched(player);
        player.inventoryMenu.slotsChanged(player.getInventory());
        return true;
    }
}
