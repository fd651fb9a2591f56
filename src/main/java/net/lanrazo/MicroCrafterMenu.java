package net.lanrazo;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.CrafterMenu;

/** Crafter menu backed by a micro station. */
public final class MicroCrafterMenu extends CrafterMenu {
    private final MicroStation station;

    public MicroCrafterMenu(int id, Inventory inventory, MicroStation station) {
        super(id, inventory, station, data(station));
        this.station = station;
    }

    /** Exposes the slot lock bits in indices 0-8 and the powered flag in index 9. */
    private static ContainerData data(MicroStation station) {
        return new ContainerData() {
            @Override
            public int get(int slot) {
                // Index 9 reads 1 while the station has any signal. Indices 0-8 read bit slot of
                // total; for example, total 0b101 makes slots 0 and 2 read 1.
                return slot == 9 ? station.signal > 0 ? 1 : 0 : station.total >> slot & 1;
            }

            @Override
            public void set(int slot, int value) {
                // Out-of-range slots and slots holding an item keep their lock state.
                if (slot < 0 || slot >= 9 || !station.getItem(slot).isEmpty()) return;
                station.total = value == 0 ? station.total & ~(1 << slot) : station.total | 1 << slot;
                station.setChanged();
            }

            @Override
            public int getCount() {
                return 10;
            }
        };
    }

    public void setSlotState(int slot, boolean enabled) {
        if (slot < 0 || slot >= 9) return;
        // Each call builds a new view, but every view reads and writes the same station fields. An
        // enabled slot clears its bit.
        data(station).set(slot, enabled ? 0 : 1);
        broadcastChanges(); // Client state resynchronises without waiting for an item edit.
    }
}
