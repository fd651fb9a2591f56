package net.lanrazo;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Keeps what a player wears and holds in the off-hand matched to the player's size. */
public final class MicroEquipment {
    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.OFFHAND};

    private MicroEquipment() {
    }

    /**
     * Takes out of the armour and off-hand slots what does not suit the present size: a normal
     * item while small, a micro item at full size. It goes into the inventory, or is dropped at
     * the player when it does not fit. Runs every tick, so nothing happens when all fits.
     */
    public static void removeMismatched(ServerPlayer player) {
        boolean small = Shrinking.isSmall(player);
        for (EquipmentSlot slot : SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.isEmpty() || MicroItems.isMicro(stack) == small) {
                continue;
            }
            player.setItemSlot(slot, ItemStack.EMPTY);
            if (!player.getInventory().add(stack)) {
                player.spawnAtLocation(player.level(), stack);
            }
        }
    }
}
