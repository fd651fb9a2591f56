/*
 * Builds the vanilla container screen that matches a MicroStation's block state, then reroutes
 * that screen's station-side slots through wrappers. create reads station.state() and picks one
 * menu type per block. Lecterns return straight away with their own data bridge and skip the slot
 * rewrite. Every other menu has each slot that is not backed by the player's inventory replaced in
 * place. The wrappers check station.stillValid before placing or picking up items, and they
 * convert inserted stacks with MicroItems.recipeItem before handing them to the original slot.
 */
package net.lanrazo;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.BeaconMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.DispenserMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.inventory.LecternMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class MicroMenus {
   /**
    * Returns a menu for the given window id; the branch order matters, since the plain chest case
    * near the end catches any block not matched before it except dispensers and campfires.
    */
   public static AbstractContainerMenu create(int id, Inventory inventory, MicroStation station) {
      BlockState state = station.state();
      // Built once from the owning block entity's level and position and shared by every menu that
      // takes a ContainerLevelAccess.
      ContainerLevelAccess access = ContainerLevelAccess.create(station.owner.getLevel(), station.owner.getBlockPos());
      if (state.is(Blocks.LECTERN)) {
         // Exposes station.cook as the lectern's single data value (getCount is 1, so the index
         // argument is ignored); set clamps negatives to 0 and calls setChanged.
         return new LecternMenu(id, station, new ContainerData() {
            public int get(int i) {
               return station.cook;
            }

            public void set(int i, int value) {
               station.cook = Math.max(0, value);
               station.setChanged();
            }

            public int getCount() {
               return 1;
            }
         }) {
            // Unlike the other menus, the lectern also closes once the station becomes empty.
            public boolean stillValid(Player player) {
               return station.stillValid(player) && !station.isEmpty();
            }
         };
      } else {
         // Used both to choose the chest size and, inside the slot wrappers, to detect slots
         // backed by this storage so its canPlaceItem rule applies.
         Container storage = MicroChests.inventory(station);
         AbstractContainerMenu menu;
         if (state.is(Blocks.CRAFTING_TABLE)) {
            menu = new CraftingMenu(id, inventory, access) {
               public boolean stillValid(Player p) {
                  return station.stillValid(p);
               }
            };
         } else if (state.is(Blocks.FURNACE)) {
            // The furnace-type menus pass progress(false), while the brewing stand below passes
            // progress(true).
            menu = new FurnaceMenu(id, inventory, station, station.progress(false)) {
               public boolean stillValid(Player p) {
                  return station.stillValid(p);
               }
            };
         } else if (state.is(Blocks.BLAST_FURNACE)) {
            menu = new BlastFurnaceMenu(id, inventory, station, station.progress(false)) {
               public boolean stillValid(Player p) {
                  return station.stillValid(p);
               }
            };
         } else if (state.is(Blocks.SMOKER)) {
            menu = new SmokerMenu(id, inventory, station, station.progress(false)) {
               public boolean stillValid(Player p) {
                  return station.stillValid(p);
               }
            };
         } else if (state.is(Blocks.BEACON)) {
            menu = new BeaconMenu(id, inventory, station.beaconData(), access) {
               public boolean stillValid(Player p) {
                  return station.stillValid(p);
               }
            };
         } else if (state.is(Blocks.BREWING_STAND)) {
            menu = new BrewingStandMenu(id, inventory, station, station.progress(true));
         } else if (state.is(Blocks.HOPPER)) {
            menu = new HopperMenu(id, inventory, station);
         } else if (state.is(Blocks.STONECUTTER)) {
            menu = new StonecutterMenu(id, inventory, access) {
               public boolean stillValid(Player p) {
                  return station.stillValid(p);
               }
            };
         } else if (state.getBlock() instanceof AnvilBlock) {
            menu = new AnvilMenu(id, inventory, access) {
               public boolean stillValid(Player p) {
                  return station.stillValid(p);
               }
            };
         } else if (state.is(Blocks.SMITHING_TABLE)) {
            menu = new SmithingMenu(id, inventory, access) {
               public boolean stillValid(Player p) {
                  return station.stillValid(p);
               }
            };
         } else if (state.is(Blocks.GRINDSTONE)) {
            menu = new GrindstoneMenu(id, inventory, access) {
               public boolean stillValid(Player p) {
                  return station.stillValid(p);
               }
            };
         } else if (state.is(Blocks.LOOM)) {
            menu = new LoomMenu(id, inventory, access) {
               public boolean stillValid(Player p) {
                  return station.stillValid(p);
               }
            };
         } else if (state.is(Blocks.CARTOGRAPHY_TABLE)) {
            menu = new CartographyTableMenu(id, inventory, access) {
               public boolean stillValid(Player p) {
                  return station.stillValid(p);
               }
            };
         } else if (state.is(Blocks.ENCHANTING_TABLE)) {
            menu = new EnchantmentMenu(id, inventory, access) {
               public boolean stillValid(Player p) {
                  return station.stillValid(p);
               }
            };
         } else if (state.is(Blocks.CRAFTER)) {
            menu = new MicroCrafterMenu(id, inventory, station);
         } else if (!(state.getBlock() instanceof DispenserBlock) && !(state.getBlock() instanceof CampfireBlock)) {
            // A 54-slot storage (6 rows × 9) gets a six-row chest over storage; any other size
            // gets a three-row chest over the station itself.
            menu = storage.getContainerSize() == 54 ? ChestMenu.sixRows(id, inventory, storage) : ChestMenu.threeRows(id, inventory, station);
         } else {
            // Reached only by dispenser and campfire blocks, which share the nine-slot dispenser
            // layout.
            menu = new DispenserMenu(id, inventory, station);
         }

         // Replace every non-player slot with a wrapper that restricts placement to micro items
         // and converts inserted stacks to their recipe form where needed.
         for (int i = 0; i < menu.slots.size(); i++) {
            // Player inventory slots are recognised by container identity and left untouched, so
            // only station-side slots get the extra rules.
            final Slot original = menu.slots.get(i);
            if (original.container != inventory) {
               Slot wrapper = new Slot(original.container, original.getContainerSlot(), original.x, original.y) {
                  public boolean mayPlace(ItemStack stack) {
                     // A stack is accepted only if all of these hold. The station must still be
                     // valid for this player. The stack must be a micro item, or the menu must be
                     // a crafting menu (which takes anything), or it must be an enchanted book
                     // going into anvil slot 1. Storage slots must also pass storage.canPlaceItem.
                     // Finally, the original slot must accept the recipe form, not the raw stack.
                     return station.stillValid(inventory.player)
                        && (
                           MicroItems.isMicro(stack)
                              || menu instanceof CraftingMenu
                              || menu instanceof AnvilMenu && this.getContainerSlot() == 1 && stack.is(Items.ENCHANTED_BOOK)
                        )
                        && (this.container != storage || storage.canPlaceItem(this.getContainerSlot(), stack))
                        && original.mayPlace(MicroItems.recipeItem(stack));
                  }

                  public boolean mayPickup(Player player) {
                     // Pickup is blocked as soon as the station stops being valid, even if the
                     // vanilla slot would allow it.
                     return station.stillValid(player) && original.mayPickup(player);
                  }

                  public ItemStack getItem() {
                     // The stack is taken from the wrapped slot, so any change below applies to
                     // the stack that slot holds.
                     ItemStack item = original.getItem();
                     // Non-empty output in result slots (crafting, anvil and similar) is tagged
                     // MICRO, so taking the result yields a micro item.
                     if (this.container instanceof ResultContainer && !item.isEmpty()) {
                        item.set(LanraZo.MICRO, Boolean.TRUE);
                     }

                     return item;
                  }

                  private ItemStack input(ItemStack stack) {
                     // Storage slots and crafting grid slots keep the stack exactly as given;
                     // every other station slot stores MicroItems.recipeItem(stack) instead.
                     return this.container == storage || this.container instanceof CraftingContainer ? stack : MicroItems.recipeItem(stack);
                  }

                  public void setByPlayer(ItemStack stack) {
                     // Both setByPlayer overloads and set convert through input, so every write
                     // path into the original slot gets the same conversion.
                     original.setByPlayer(this.input(stack));
                  }

                  public void setByPlayer(ItemStack stack, ItemStack previous) {
                     original.setByPlayer(this.input(stack), previous);
                  }

                  public void set(ItemStack stack) {
                     original.set(this.input(stack));
                  }

                  // The remaining methods forward unchanged to the original slot, keeping its
                  // container bookkeeping, take callbacks and stack limits.
                  public void setChanged() {
                     original.setChanged();
                  }

                  public ItemStack remove(int amount) {
                     return original.remove(amount);
                  }

                  public void onTake(Player player, ItemStack stack) {
                     original.onTake(player, stack);
                  }

                  public void onQuickCraft(ItemStack current, ItemStack previous) {
                     original.onQuickCraft(current, previous);
                  }

                  public int getMaxStackSize(ItemStack stack) {
                     return original.getMaxStackSize(stack);
                  }
               };
               // The wrapper is put in directly instead of through addSlot, so its menu index has
               // to be set by hand to match position i. Slot lookups by index would otherwise
               // point at the wrong entry.
               wrapper.index = i;
               menu.slots.set(i, wrapper);
            }
         }

         // Returned with the wrappers already in place; callers get no path to the unwrapped
         // station slots.
         return menu;
      }
   }
}
