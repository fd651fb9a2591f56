/*
 * Registers a creative tab whose contents are built by populate. Each entry is either micro-marked
 * through MicroItems.mark or built as a bit by LanraZo.bit. populate first adds plain vanilla
 * items and then one bit per allowed block. It then adds per-variant entries for potions,
 * enchanted books and rockets. Those item types are excluded from the first pass, so their default
 * instances don't appear alongside the variants.
 */
package net.lanrazo;

import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

/** Creative tab listing micro variants of vanilla items and blocks. */
public final class MicroCreativeTab {
    /**
     * The tab is registered while the class initializes, under the micro_items id; its icon is
     * built lazily by the supplier as a marked grass block.
     */
    public static final CreativeModeTab TAB = Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, LanraZo.id("micro_items"), FabricCreativeModeTab.builder()
            .title(Component.translatable("itemGroup.lanrazo.micro_items"))
            .icon(() -> MicroItems.mark(new ItemStack(Items.GRASS_BLOCK)))
            .displayItems(MicroCreativeTab::populate).build());

    /**
     * The body is empty on purpose: calling it loads and initializes the class, which runs the
     * static TAB registration above.
     */
    public static void init() {}

    private static void populate(CreativeModeTab.ItemDisplayParameters parameters, CreativeModeTab.Output output) {
        // Vanilla items, leaving out spawn eggs, unsupported blocks and the
        // entries that are listed per variant below.
        for (var item : BuiltInRegistries.ITEM) {
            var id = BuiltInRegistries.ITEM.getKey(item);
            // An item must be in the minecraft namespace, be enabled by the current feature flags,
            // and be neither air nor a spawn egg. A block item passes only if its block's default
            // state is an allowed material or a functional machine.
            if (id.getNamespace().equals("minecraft") && item.isEnabled(parameters.enabledFeatures()) && item != Items.AIR && !(item instanceof SpawnEggItem)
                    && (!(item instanceof BlockItem block) || MicroMaterials.allowed(block.getBlock().defaultBlockState()) || MicroMachines.functional(block.getBlock().defaultBlockState()))
                    && !(item instanceof PotionItem) && item != Items.TIPPED_ARROW && item != Items.ENCHANTED_BOOK && item != Items.FIREWORK_ROCKET)
                output.accept(MicroItems.mark(item.getDefaultInstance()));
        }

        // Micro bits for every allowed block.
        for (var block : BuiltInRegistries.BLOCK) {
            var state = block.defaultBlockState();
            // Only each block's default state is tested and listed, so other states of the same
            // block get no entry of their own.
            if (block.isEnabled(parameters.enabledFeatures()) && MicroMaterials.allowed(state)) output.accept(LanraZo.bit(state));
        }

        // Every potion variant, enchanted book level and rocket flight duration.
        parameters.holders().lookupOrThrow(Registries.POTION).listElements().forEach(potion -> {
            // Each potion is offered in four item forms, so a registry of N potions yields 4N
            // entries.
            for (Item bottle : List.of(Items.POTION, Items.SPLASH_POTION, Items.LINGERING_POTION, Items.TIPPED_ARROW))
                output.accept(MicroItems.mark(PotionContents.createItemStack(bottle, potion)));
        });
        parameters.holders().lookupOrThrow(Registries.ENCHANTMENT).listElements().forEach(enchantment -> {
            // Levels run from 1 up to the maximum; an enchantment whose maximum is 3 yields three
            // separate books.
            for (int level = 1; level <= enchantment.value().getMaxLevel(); level++)
                output.accept(MicroItems.mark(EnchantmentHelper.createBook(new EnchantmentInstance(enchantment, level))));
        });
        // Flight durations 1 to 3, each rocket carrying an empty explosion list.
        for (int duration = 1; duration <= 3; duration++) {
            ItemStack rocket = new ItemStack(Items.FIREWORK_ROCKET);
            rocket.set(DataComponents.FIREWORKS, new Fireworks(duration, List.of()));
            output.accept(MicroItems.mark(rocket));
        }
    }
}
