/*
 * Checks how the shrinking effect changes a player and how the player gets back to full size.
 * Drinking or splashing the potion scales the player with its speed, gravity, jump, step and
 * reach, records an anchor where it first shrank, and takes the head-slot item off into the
 * inventory. A countdown shows near the end, and on ending the player is restored in place, at the
 * anchor or nearby, or retried later when nothing fits. The growth potion and the progression
 * config that keeps players tiny are covered too. Worlds come from on(), items are used through
 * use() and chat is read through said() or the recorded messages.
 */
package net.lanrazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class ShrinkingTest {
    /** A stone floor of 17 x 17 under y, the player standing on it at the centre. */
    static StandIn on(int y) {
        var g = new StandIn();
        // The floor lies one below y so the player placed at y stands on it.
        for (int x = -8; x <= 8; x++) for (int z = -8; z <= 8; z++) g.level.setBlockAndUpdate(new BlockPos(x, y - 1, z), Blocks.STONE.defaultBlockState());
        g.player.setPos(0.5, y, 0.5);
        return g;
    }

    /**
     * Puts either the plain item or a potion stack of the given item in hand, uses it once, then
     * runs the given ticks; drinking needs 32 of them to finish.
     */
    static void use(StandIn g, Item item, Holder<Potion> potion, int ticks) {
        g.player.setItemInHand(InteractionHand.MAIN_HAND, potion == null ? new ItemStack(item) : PotionContents.createItemStack(item, potion));
        g.player.gameMode.useItem(InteractionHand.MAIN_HAND);
        g.tick(ticks);
    }

    static boolean said(ServerPlayer p, String key) {
        // Matches on the key in single quotes, as it shows in a translatable message's text form.
        return p.messages.stream().anyMatch(m -> m.toString().contains("'" + key + "'"));
    }

    @Test
    void drinkingShrinkingPotionShrinksAndTakesOffArmour() {
        var g = on(0);
        g.player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.ELYTRA));
        use(g, Items.POTION, LanraZo.POTION, 32);
        assertTrue(Shrinking.isSmall(g.player));
        // Every value is the normal one divided by 16, except the two reaches below, which are
        // divided by 8: 4.5 and 3.0 blocks.
        assertEquals(0.0625, g.player.getAttributeValue(Attributes.SCALE), 1e-9);
        assertEquals(0.1 / 16, g.player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertEquals(0.08 / 16, g.player.getAttributeValue(Attributes.GRAVITY), 1e-9);
        assertEquals(0.42 / 16, g.player.getAttributeValue(Attributes.JUMP_STRENGTH), 1e-9);
        assertEquals(0.6 / 16, g.player.maxUpStep(), 1e-6);
        assertEquals(4.5 / 8, g.player.blockInteractionRange(), 1e-9);
        assertEquals(3.0 / 8, g.player.entityInteractionRange(), 1e-9);
        // The anchor records where the player stood when it shrank.
        assertEquals(new Vec3(0.5, 0, 0.5), g.player.getAttached(Shrinking.ANCHOR).position());
        // 0.1125 is the normal height of 1.8 divided by 16.
        assertEquals(0.1125, g.player.getBbHeight(), 1e-6);
        // The elytra on the head is taken off and kept in the inventory rather than lost.
        assertTrue(g.player.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        assertTrue(g.player.getInventory().getNonEquipmentItems().stream().anyMatch(s -> s.is(Items.ELYTRA)));
        assertTrue(g.player.getMainHandItem().is(Items.GLASS_BOTTLE));
        // A second shrink keeps the first anchor.
        g.player.setPos(2.5, 0, 2.5);
        use(g, Items.POTION, LanraZo.LONG_POTION, 32);
        assertEquals(new Vec3(0.5, 0, 0.5), g.player.getAttached(Shrinking.ANCHOR).position());
        // The long potion is expected to set 24000 ticks, allowing one tick of drift.
        assertEquals(24000 - 1, g.player.getEffect(LanraZo.SHRINKING).getDuration(), 1);
    }

    @Test
    void splashShrinkingPotionShrinksThePlayerItLandsBy() {
        var g = on(0);
        // Looking straight down, the splash lands at the player's feet.
        g.player.setXRot(90);
        use(g, Items.SPLASH_POTION, LanraZo.POTION, 20);
        assertTrue(Shrinking.isSmall(g.player));
        int duration = g.player.getEffect(LanraZo.SHRINKING).getDuration();
        // The bounds allow for the duration being cut by how far the player stood from the splash.
        assertTrue(duration > 4800 && duration < 9600, "scaled by distance: " + duration);
    }

    @Test
    void timerShowsInTheLastTwentySecondsAndChimesAtSixty() {
        var g = on(0);
        // 1230 ticks is 61.5 seconds.
        g.player.addEffect(new MobEffectInstance(LanraZo.SHRINKING, 1230, 0));
        g.tick(60);
        var chimes = g.player.connection.sent.stream().filter(p -> p instanceof ClientboundSoundPacket s && s.sound().value() == SoundEvents.NOTE_BLOCK_CHIME.value()).count();
        // The first 60 ticks take the remaining time from 1230 past 1200 ticks, sixty seconds,
        // down to 1170, so exactly one chime sounds.
        assertEquals(1, chimes);
        assertTrue(g.player.messages.isEmpty());
        g.tick(780);
        // After 840 ticks 390 remain, inside the last twenty seconds, and the timer shows 0
        // minutes and "20" seconds, written with two digits.
        assertEquals(Component.translatable("message.lanrazo.timer", 0, "20"), g.player.messages.getLast());
        g.tick(390);
        // The last second is shown just before the restore message, once the full 1230 ticks have
        // run.
        assertEquals(Component.translatable("message.lanrazo.timer", 0, "01"), g.player.messages.get(g.player.messages.size() - 2));
        assertEquals(Component.translatable("message.lanrazo.restored"), g.player.messages.getLast());
        assertFalse(Shrinking.isSmall(g.player));
    }

    @Test
    void effectEndRestoresHereAtTheAnchorOrNearby() {
        // Here.
        var g = on(0);
        g.player.addEffect(new MobEffectInstance(LanraZo.SHRINKING, 40, 0));
        // A small stone bit in the off hand should become a micro item while shrunk and be gone
        // from the hand once restored.
        g.player.setItemSlot(EquipmentSlot.OFFHAND, LanraZo.bit(Blocks.STONE.defaultBlockState()));
        g.tick(20);
        assertTrue(MicroItems.isMicro(g.player.getOffhandItem()));
        g.tick(21);
        assertFalse(Shrinking.isSmall(g.player));
        assertTrue(g.player.getOffhandItem().isEmpty());
        // Restored in place, back to the full 1.8 height, with the anchor dropped.
        assertEquals(1.8, g.player.getBbHeight(), 1e-6);
        assertFalse(g.player.hasAttached(Shrinking.ANCHOR));
        assertTrue(said(g.player, "message.lanrazo.restored"));
        // Milk clears the effect; in a one-high tunnel the player goes back to the anchor.
        g = on(0);
        use(g, Items.POTION, LanraZo.POTION, 33);
        // The block over (3, 0, 3) leaves a one-high gap too low for a full-size player, so
        // restoring there fails and falls back to the anchor.
        g.level.setBlockAndUpdate(new BlockPos(3, 1, 3), Blocks.STONE.defaultBlockState());
        g.player.setPos(3.5, 0, 3.5);
        use(g, Items.MILK_BUCKET, null, 33);
        assertFalse(Shrinking.isSmall(g.player));
        assertEquals(new Vec3(0.5, 0, 0.5), g.player.position());
        // Drinking milk leaves an empty bucket in hand.
        assertTrue(g.player.getMainHandItem().is(Items.BUCKET));
        // With the anchor walled in, the nearest free spot around it.
        g = on(0);
        use(g, Items.POTION, LanraZo.POTION, 33);
        g.player.setPos(3.5, 0, 3.5);
        g.level.setBlockAndUpdate(new BlockPos(3, 1, 3), Blocks.STONE.defaultBlockState());
        // Stone now fills the anchor's own cell as well.
        g.level.setBlockAndUpdate(BlockPos.ZERO, Blocks.STONE.defaultBlockState());
        g.player.removeEffect(LanraZo.SHRINKING);
        g.tick(1);
        // The player is expected in cell (-1, 0, -1), the free spot chosen next to the walled-in
        // anchor.
        assertEquals(new Vec3(-0.5, 0, -0.5), g.player.position());
    }

    @Test
    void whereNothingFitsTheBlockedMessageAndARetryAfterFortyTicks() {
        // A floor at 317 puts the player near the top of the level, where the test expects no spot
        // to fit a full-size player.
        var g = on(318);
        g.player.addEffect(new MobEffectInstance(LanraZo.SHRINKING, 20, 0));
        g.tick(20);
        assertTrue(Shrinking.isSmall(g.player));
        assertEquals(Component.translatable("message.lanrazo.blocked"), g.player.messages.getLast());
        int before = g.player.messages.size();
        // No retry during the next 30 ticks, so no new blocked message.
        g.tick(30);
        assertEquals(before, g.player.messages.size());
        g.level.setBlockAndUpdate(new BlockPos(0, 99, 0), Blocks.STONE.defaultBlockState());
        g.player.setPos(0.5, 100, 0.5);
        // The player now stands on a free floor at y 100, but the retry comes only 40 ticks after
        // the failure: 30 + 9 ticks is still too early, and the 40th tick restores.
        g.tick(9);
        assertTrue(Shrinking.isSmall(g.player));
        g.tick(1);
        assertFalse(Shrinking.isSmall(g.player));
        assertEquals(Component.translatable("message.lanrazo.restored"), g.player.messages.getLast());
    }

    @Test
    void growthPotionRestoresAPlayerAtOnceAndTakesShrinkingOffAMob() {
        var g = on(0);
        use(g, Items.POTION, LanraZo.POTION, 33);
        assertTrue(Shrinking.isSmall(g.player));
        // Growth restores at once instead of waiting for the shrinking to run out.
        use(g, Items.POTION, LanraZo.GROWTH_POTION, 32);
        assertFalse(Shrinking.isSmall(g.player));
        assertFalse(g.player.hasEffect(LanraZo.SHRINKING));
        var rabbit = EntityTypes.RABBIT.create(g.level, EntitySpawnReason.TRIGGERED);
        rabbit.setPos(1.5, 0, 1.5);
        g.level.addFreshEntity(rabbit);
        rabbit.addEffect(new MobEffectInstance(LanraZo.SHRINKING, 6000, 0));
        assertTrue(MobBottles.isSmall(rabbit));
        g.player.setXRot(90);
        // The growth splash lands at the player's feet and reaches the rabbit a block away, taking
        // its shrinking away.
        use(g, Items.SPLASH_POTION, LanraZo.GROWTH_POTION, 20);
        assertFalse(rabbit.hasEffect(LanraZo.SHRINKING));
        assertFalse(Shrinking.isSmall(g.player));
    }

    @Test
    void progressionConfigStartsTinyAndKeepsPlayersTinyAfterMilkAndDeath() throws Exception {
        var file = FabricLoader.getInstance().getConfigDir().resolve("lanrazo-progression.properties");
        try {
            // The config file is read by TinyProgression.init; the finally block writes the
            // defaults back and reloads them so the following tests start normal size.
            Files.writeString(file, "startTiny=true\ntimerEnabled=false\n");
            TinyProgression.init();
            var g = on(0);
            g.tick(1);
            assertTrue(Shrinking.isSmall(g.player));
            // Start-tiny shrinking has no end.
            assertTrue(g.player.getEffect(LanraZo.SHRINKING).isInfiniteDuration());
            use(g, Items.MILK_BUCKET, null, 33);
            // Milk, which clears the plain effect, does not end start-tiny shrinking.
            assertTrue(Shrinking.isSmall(g.player));
            g.player.hurtServer(g.level, g.player.damageSources().fall(), 100);
            assertFalse(g.player.isAlive());
            // The respawned player is a new object that starts full size; the next tick makes it
            // tiny again.
            ServerPlayer respawned = g.server.getPlayerList().respawn(g.player, false, Entity.RemovalReason.KILLED);
            assertFalse(Shrinking.isSmall(respawned));
            g.tick(1);
            assertTrue(Shrinking.isSmall(respawned));
            // Growth still ends it, and it stays ended.
            respawned.setItemInHand(InteractionHand.MAIN_HAND, PotionContents.createItemStack(Items.POTION, LanraZo.GROWTH_POTION));
            respawned.gameMode.useItem(InteractionHand.MAIN_HAND);
            // Forty ticks cover drinking the growth potion and leave time for any reshrink, which
            // must not come.
            g.tick(40);
            assertFalse(Shrinking.isSmall(respawned));
            // Growth also removes the permanent mark, which is why the player stays full size.
            assertFalse(respawned.hasAttached(TinyProgression.PERMANENT));
            Files.writeString(file, "startTiny=maybe\n");
            // A value that is not a boolean makes init throw instead of quietly using a default.
            assertThrows(IllegalStateException.class, TinyProgression::init);
        } finally {
            Files.writeString(file, "startTiny=false\ntimerEnabled=true\n");
            TinyProgression.init();
        }
        assertFalse(TinyProgression.startTiny);
    }
}
