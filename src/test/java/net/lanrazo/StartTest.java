/*
 * Checks, in one test, that starting the mod has registered its attachments, registry entries,
 * network payload types and config files, and that its callbacks and item-name mixin already act
 * on game objects. A StandIn game is built first and supplies the player and level used for the
 * callback checks at the end. Each registry is probed by id through the registered helper. The two
 * payload checks compare whole id lists, so an extra or a missing type on either side fails.
 */
package net.lanrazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/** Runs first (src/test/resources/junit-platform.properties), so that nothing else has loaded the mod's classes yet. */
@Order(1)
class StartTest {
    /**
     * Looks each name up under the mod's namespace through LanraZo.id and passes the name as the
     * failure message, so the report names the first missing entry.
     */
    private static void registered(Registry<?> registry, String... names) {
        for (String name : names) assertTrue(registry.get(LanraZo.id(name)).isPresent(), name);
    }

    @Test
    void startRegistersEntriesCallbacksConfigsAndMixins() {
        var game = new StandIn();
        // Every attachment exists once the entrypoints have run, before any tick reads a player's saved data.
        for (String name : List.of("return_anchor", "micro_ender", "sleeping_micro_bed", "micro_bed_spawn", "permanent_tiny", "size_initialized", "growth_pending"))
            assertTrue(AttachmentRegistry.TYPES.containsKey(LanraZo.id(name)), name);
        registered(BuiltInRegistries.PARTICLE_TYPE, "tiny_landing");
        registered(BuiltInRegistries.DATA_COMPONENT_TYPE, "micro", "stations", "design", "material", "pickup_face", "captive");
        registered(BuiltInRegistries.BLOCK, "detailed_block", "mob_bottle", "micro_water", "micro_lava");
        registered(BuiltInRegistries.ITEM, "detailed_block", "micro_material", "mob_bottle");
        registered(BuiltInRegistries.MOB_EFFECT, "shrinking", "growth");
        registered(BuiltInRegistries.POTION, "shrinking", "long_shrinking", "growth");
        registered(BuiltInRegistries.ENTITY_TYPE, "thrown_mob_bottle", "micro_minecart");
        registered(BuiltInRegistries.CREATIVE_MODE_TAB, "micro_items");
        // The full list of serverbound payload ids is compared, so a second registered type fails
        // as surely as a missing one; with a single entry the list order cannot vary.
        assertEquals(List.of(LanraZo.id("mining_input")), PayloadTypeRegistry.serverboundPlay().codecs.keySet().stream().map(t -> t.id()).toList());
        assertEquals(List.of(LanraZo.id("breaking_progress")), PayloadTypeRegistry.clientboundPlay().codecs.keySet().stream().map(t -> t.id()).toList());
        // Each config file is expected in the loader's config directory as
        // lanrazo-<name>.properties, for example lanrazo-limits.properties.
        for (String name : List.of("limits", "balance", "progression"))
            assertTrue(Files.exists(FabricLoader.getInstance().getConfigDir().resolve("lanrazo-" + name + ".properties")), name);

        // The callbacks: a micro item is refused at normal size, and vanilla breaking is allowed.
        ItemStack bit = LanraZo.bit(Blocks.STONE.defaultBlockState());
        game.player.setItemInHand(InteractionHand.MAIN_HAND, bit);
        // The bit is in the main hand and the player has not been shrunk, so the use-item callback
        // must answer FAIL.
        assertEquals(InteractionResult.FAIL, UseItemCallback.EVENT.invoker().interact(game.player, game.level, InteractionHand.MAIN_HAND));
        assertTrue(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(game.level, game.player, BlockPos.ZERO, Blocks.STONE.defaultBlockState(), null));
        // Allowing the vanilla break must not leave the player flagged as micro-mining.
        assertFalse(MicroEditing.isMicroMining(game.player));

        // MicroItemNameMixin has acted on the stand-in ItemStack.
        assertEquals(Component.translatable("item.lanrazo.micro_piece_named", Blocks.STONE.getName()), bit.getHoverName());
    }
}
