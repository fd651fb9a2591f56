/*
 * Runs one machine cell inside a MicroBlockEntity as an item container: the owner holds the
 * station at `index` and reads its block state through `state()`, which decides slot rules, stack
 * size and which routine `tick` runs. The int fields `burn`, `total`, `cook`, `signal` and `delay`
 * mean different things per machine: fuel and progress for furnaces and brewing, encoded effects
 * and pyramid layers for beacons, and a disabled-slot mask in `total` for crafters. `save` and
 * `load` carry the slots and these ints through the `Data` codec. Opening is counted through
 * `startOpen` and `stopOpen`, which keep the owner's `openContainers` set and clients in sync.
 */
package net.lanrazo;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.BeaconMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.BrewingInput;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

public class MicroStation extends SimpleContainer implements CraftingContainer {
    public final MicroBlockEntity owner;
    public final int index;
    /**
     * Shared machine counters; each one is saved in `Data`, so its meaning must match whatever
     * machine the cell is when it loads.
     */
    public int burn, total, cook, signal, delay;
    /**
     * Furnace recipe time shown by `progress`; it is not saved, so after a load it reads 200 until
     * the next tick with a valid recipe sets it from that recipe.
     */
    public int cookTotal = 200;
    /**
     * Cached recipe lookup for cooking, rebuilt only when the cell's cooking type differs from
     * `cookingType`, for example when smelting gives way to blasting.
     */
    private RecipeManager.CachedCheck<SingleRecipeInput, AbstractCookingRecipe> cookingCheck;
    private RecipeType<?> cookingType;
    /**
     * Single-count copies of the last seen furnace input and brewing ingredient; a different item
     * or different components in that slot resets `cook` to zero.
     */
    private ItemStack cookingInput = ItemStack.EMPTY, brewIngredient = ItemStack.EMPTY;
    /**
     * Number of current users of this container; it is not saved and never goes below zero.
     */
    private int viewers;

    public MicroStation(MicroBlockEntity owner, int index, BlockState cell) {
        // The slot count is fixed here from the cell's state at construction.
        super(MicroMachines.slots(cell));
        this.owner = owner;
        this.index = index;
    }

    public BlockState state() {
        return owner.cell(index);
    }

    /**
     * Saved form of one station, with the items as ItemContainerContents and the machine counters
     * copied as they stand.
     */
    public record Data(int index, ItemContainerContents contents, int burn, int total, int cook, int signal,
            int delay) {
        /**
         * `index` is stored under the key "cell" and limited to 0..4095, and `signal` to 0..15;
         * the other counters may be absent and then decode as 0.
         */
        public static final Codec<Data> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.intRange(0, 4095).fieldOf("cell").forGetter(Data::index),
                ItemContainerContents.CODEC.fieldOf("items").forGetter(Data::contents),
                Codec.INT.optionalFieldOf("burn", 0).forGetter(Data::burn),
                Codec.INT.optionalFieldOf("total", 0).forGetter(Data::total),
                Codec.INT.optionalFieldOf("cook", 0).forGetter(Data::cook),
                Codec.intRange(0, 15).optionalFieldOf("signal", 0).forGetter(Data::signal),
                Codec.INT.optionalFieldOf("delay", 0).forGetter(Data::delay)).apply(i, Data::new));
    }

    public Data save() {
        return new Data(index, ItemContainerContents.fromItems(items), burn, total, cook, signal, delay);
    }

    /**
     * Restores the slots, drops any stack this kind of cell may not hold, then restores the
     * counters.
     */
    public void load(Data data) {
        data.contents.copyInto(items);
        for (int i = 0; i < items.size(); i++) {
            // A crafter keeps only micro items that carry no contents; every other cell keeps only
            // what `legacyStorable` accepts.
            if (state().is(Blocks.CRAFTER)
                    ? !MicroItems.isMicro(items.get(i)) || MicroItems.hasContents(items.get(i))
                    : !MicroItems.legacyStorable(items.get(i))) {
                items.set(i, ItemStack.EMPTY);
            }
        }
        burn = data.burn;
        total = data.total;
        cook = data.cook;
        signal = data.signal;
        delay = data.delay;
        // Setting the remembered input to the item already in the slot keeps saved cooking
        // progress, because the first tick then sees no change of input.
        if (MicroMachines.isFurnace(state())) {
            cookingInput = MicroItems.recipeItem(getItem(0)).copyWithCount(1);
        }
        if (state().is(Blocks.BREWING_STAND)) {
            brewIngredient = MicroItems.recipeItem(getItem(3)).copyWithCount(1);
        }
    }

    public int viewers() {
        return viewers;
    }

    /**
     * Only the first user triggers the open handling; later users only raise the count.
     */
    public void startOpen(ContainerUser player) {
        if (viewers++ == 0) {
            opened(true);
        }
    }

    public void stopOpen(ContainerUser player) {
        // The `viewers > 0` guard keeps an extra close from pushing the count below zero, and only
        // the last close triggers the close handling.
        if (viewers > 0 && --viewers == 0) {
            opened(false);
        }
    }

    /**
     * Runs only on the server: it records the open state on the owner, plays the storage sound,
     * and sends a block update so clients see the change.
     */
    private void opened(boolean open) {
        var level = owner.getLevel();
        if (level == null || level.isClientSide()) {
            return;
        }
        if (open) {
            owner.openContainers.add(index);
        } else {
            owner.openContainers.remove(index);
        }
        var state = state();
        // The RIGHT half of a double chest plays no sound here; every other storage cell does.
        if (!(state.getBlock() instanceof ChestBlock) || state.getValue(ChestBlock.TYPE) != ChestType.RIGHT) {
            MicroSounds.play(level, new MicroMachines.Cell(owner.getBlockPos(), index), MicroSounds.storage(state, open));
        }
        level.sendBlockUpdated(owner.getBlockPos(), owner.getBlockState(), owner.getBlockState(), Block.UPDATE_ALL);
    }

    @Override
    public int getMaxStackSize() {
        // A lectern slot holds at most one item.
        return state().is(Blocks.LECTERN) ? 1 : super.getMaxStackSize();
    }

    /**
     * Checked in order: the host's reserved inventory bytes must be within the configured limit,
     * lecterns take only micro books that are not storage, and other cells need the store check
     * that fits crafters or everything else. Crafters also reject slots whose bit is set in
     * `total`, for example `total` 0b101 blocks slots 0 and 2. Furnaces take anything in slot 0,
     * only cooking fuel in slot 1, and nothing in other slots.
     */
    @Override
    public boolean canPlaceItem(int slot, ItemStack item) {
        if (owner.reservedInventoryBytes() > MicroLimits.settings.inventoryBytesPerHost()) {
            return false;
        }
        if (state().is(Blocks.LECTERN)) {
            return MicroItems.isMicro(item) && MicroItems.book(item) && !MicroItems.isStorage(item)
                    && MicroLimits.item(item, true);
        }
        if (state().is(Blocks.CRAFTER) ? !MicroItems.canCraftStore(item) : !MicroItems.canStore(item)) {
            return false;
        }
        var state = state();
        if (state.is(Blocks.CRAFTER) && (total & 1 << slot) != 0) {
            return false;
        }
        if (MicroMachines.isFurnace(state)) {
            return slot == 0
                    || slot == 1
                            && MicroItems.recipeItem(item).has(DataComponents.COOKING_FUEL);
        }
        return true;
    }

    /**
     * Empty stacks always go in, so slots can be cleared even when the placement rules would
     * refuse; a refused non-empty stack leaves the slot unchanged.
     */
    @Override
    public void setItem(int slot, ItemStack item) {
        if (item.isEmpty() || canPlaceItem(slot, item)) {
            super.setItem(slot, item);
        }
    }

    /**
     * Marks the owner dirty, and for a lectern sets HAS_BOOK to match whether the container holds
     * anything, writing the state only when the two differ.
     */
    @Override
    public void setChanged() {
        owner.setChanged();
        var state = state();
        if (state.is(Blocks.LECTERN) && owner.getLevel() != null
                && state.getValue(LecternBlock.HAS_BOOK) != !isEmpty()) {
            MicroMachines.set(owner.getLevel(), new MicroMachines.Cell(owner.getBlockPos(), index),
                    state.setValue(LecternBlock.HAS_BOOK, !isEmpty()));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // The player must be micro-mining, the owner must still be loaded and still hold this
        // exact station at `index`, and the player must be under 2 blocks (squared distance 4)
        // from the cell's center.
        return MicroEditing.isMicroMining(player) && owner.getLevel() != null && !owner.isRemoved()
                && owner.stations.get(index) == this
                && player.distanceToSqr(MicroMachines.center(owner.getBlockPos(), index)) < 4;
    }

    @Override
    public int getWidth() {
        return 3;
    }

    @Override
    public int getHeight() {
        return 3;
    }

    /**
     * Builds a 3 by 3 crafting grid from the slots, each mapped through `recipeItem` first.
     */
    @Override
    public CraftingInput asCraftInput() {
        return CraftingInput.of(3, 3, items.stream().map(MicroItems::recipeItem).toList());
    }

    public CraftingInput.Positioned asPositionedCraftInput() {
        return CraftingInput.ofPositioned(3, 3, items.stream().map(MicroItems::recipeItem).toList());
    }

    /**
     * Read-only progress view for menus; `set` does nothing. For brewing it reports `cook` as brew
     * time and `burn` as fuel, with fixed maximums of 400 and 20; for furnaces it reports `burn`,
     * `total`, `cook` and `cookTotal`.
     */
    public ContainerData progress(boolean brewing) {
        return new ContainerData() {
            @Override
            public int get(int i) {
                if (brewing) {
                    return switch (i) {
                        case 0 -> cook;
                        case 1 -> burn;
                        case 2 -> 400;
                        default -> 20;
                    };
                }
                return switch (i) {
                    case 0 -> burn;
                    case 1 -> total;
                    case 2 -> cook;
                    default -> cookTotal;
                };
            }

            @Override
            public void set(int i, int e) {}

            @Override
            public int getCount() {
                return 4;
            }
        };
    }

    /**
     * Picks one routine from the cell's block: furnaces and brewing stands every tick, campfires
     * every tick, beacons when game time is a multiple of 80, and hoppers every 8 ticks while
     * `signal` is 0.
     */
    public void tick(ServerLevel level, BlockState cell) {
        if (MicroMachines.isFurnace(cell)) {
            cook(level, cell);
        } else if (cell.is(Blocks.BREWING_STAND)) {
            brew(level);
        } else if (cell.getBlock() instanceof CampfireBlock) {
            campfire(level, cell);
        } else if (cell.is(Blocks.BEACON) && level.getGameTime() % 80 == 0) {
            beacon(level);
        } else if (cell.is(Blocks.HOPPER) && level.getGameTime() % 8 == 0 && signal == 0) {
            MicroMachines.transfer(this);
        }
    }

    private void cook(ServerLevel level, BlockState cell) {
        // Shared smelting, blasting, and smoking.
        var lit = burn > 0;
        if (burn > 0) {
            burn--;
        }
        var input = MicroItems.recipeItem(getItem(0));
        if (!ItemStack.isSameItemSameComponents(input, cookingInput)) {
            cook = 0;
            cookingInput = input.copyWithCount(1);
        }
        RecipeType type = cell.is(Blocks.BLAST_FURNACE) ? RecipeType.BLASTING
                : cell.is(Blocks.SMOKER) ? RecipeType.SMOKING : RecipeType.SMELTING;
        var wrapped = new SingleRecipeInput(input);
        if (cookingCheck == null || cookingType != type) {
            cookingCheck = RecipeManager.createCheck(type);
            cookingType = type;
        }
        // An empty input skips the recipe lookup and gives no result.
        var recipe = input.isEmpty() ? Optional.<RecipeHolder<AbstractCookingRecipe>>empty()
                : cookingCheck.getRecipeFor(wrapped, level);
        var result = recipe.isPresent()
                ? MicroItems.mark(recipe.get().value().assemble(wrapped))
                : ItemStack.EMPTY;
        var output = getItem(2);
        // Needs a non-empty result within the item limits and an output slot that is empty or
        // holds the same item and components with room; for example 63 in a 64-stack slot plus a
        // 1-item result is allowed.
        var valid = !result.isEmpty()
                && MicroLimits.item(result, false)
                && (output.isEmpty() || ItemStack.isSameItemSameComponents(output, result)
                        && output.getCount() + result.getCount() <= output.getMaxStackSize());
        if (valid) {
            cookTotal = recipe.get().value().cookingTime();
            // New fuel is used only when the old fuel has run out and a valid recipe is waiting,
            // so fuel is not used up without something to cook.
            if (burn == 0 && !getItem(1).isEmpty()) {
                var fuel = MicroItems.recipeItem(getItem(1));
                var context = new LootContext.Builder(new LootParams.Builder(level)
                        .withParameter(LootContextParams.BLOCK_STATE, cell)
                        .withParameter(LootContextParams.BLOCK_ENTITY, owner)
                        .withParameter(LootContextParams.ORIGIN, MicroMachines.center(owner.getBlockPos(), index))
                        .withParameter(LootContextParams.CONTAINER, this)
                        .create(LootContextParamSets.CONTAINER_PROCESS)).create(Optional.empty());
                // `total` keeps the full burn time of this fuel for the progress bar while `burn`
                // counts down; a fuel with no burn time gives 0 and is not consumed.
                burn = total = ResolvableInt.getFromItem(fuel, DataComponents.COOKING_FUEL,
                        CookingFuel::burnTime, context, 0);
                if (burn > 0) {
                    getItem(1).shrink(1);
                    // An emptied lava-bucket stack leaves a marked empty bucket in the fuel slot.
                    if (getItem(1).isEmpty() && fuel.is(Items.LAVA_BUCKET)) {
                        items.set(1, MicroItems.mark(new ItemStack(Items.BUCKET)));
                    }
                    lit = true;
                }
            }
            // Progress advances only on ticks with fuel left; with `cookTotal` 200 an item
            // finishes after 200 such ticks, then one input is used and the result is placed in or
            // added to slot 2.
            if (burn > 0 && ++cook >= cookTotal) {
                getItem(0).shrink(1);
                if (output.isEmpty()) {
                    items.set(2, result);
                } else {
                    output.grow(result.getCount());
                }
                cook = 0;
                lit = true;
            }
        } else {
            // Any tick without a valid recipe and output room clears progress.
            cook = 0;
        }
        // LIT is rewritten only when it differs from whether fuel remains.
        if (cell.hasProperty(BlockStateProperties.LIT) && cell.getValue(BlockStateProperties.LIT) != burn > 0) {
            MicroMachines.set(level, new MicroMachines.Cell(owner.getBlockPos(), index),
                    cell.setValue(BlockStateProperties.LIT, burn > 0));
        }
        // While burning there is a 1 in 200 chance each tick to play the sound for this furnace
        // type.
        if (burn > 0 && level.getRandom().nextInt(200) == 0) {
            MicroSounds.play(level, new MicroMachines.Cell(owner.getBlockPos(), index),
                    cell.is(Blocks.SMOKER) ? SoundEvents.SMOKER_SMOKE
                            : cell.is(Blocks.BLAST_FURNACE) ? SoundEvents.BLASTFURNACE_FIRE_CRACKLE
                                    : SoundEvents.FURNACE_FIRE_CRACKLE);
        }
        if (lit) {
            setChanged();
        }
    }

    /**
     * Beacon menu view: index 0 reads the pyramid layers in `cook`, and indexes 1 and 2 read and
     * write the encoded primary and secondary effects held in `burn` and `total`. A write to index
     * 0 changes nothing but still marks the station changed.
     */
    public ContainerData beaconData() {
        return new ContainerData() {
            @Override
            public int get(int i) {
                return i == 0 ? cook : i == 1 ? burn : total;
            }

            @Override
            public void set(int i, int v) {
                if (i == 1) {
                    burn = v;
                } else if (i == 2) {
                    total = v;
                }
                setChanged();
            }

            @Override
            public int getCount() {
                return 3;
            }
        };
    }

    private void beacon(ServerLevel level) {
        var source = new MicroMachines.Cell(owner.getBlockPos(), index);
        // `cook` becomes the layer count and is cleared when the cell has no beam, which switches
        // off the effects below.
        cook = MicroBeacons.layers(level, source);
        if (cook > 0 && MicroBeacons.beam(level, source).isEmpty()) {
            cook = 0;
        }
        var primary = BeaconMenu.decodeEffect(burn);
        var secondary = BeaconMenu.decodeEffect(total);
        // Nothing is applied without layers, without a primary effect, or when the chosen effects
        // are not allowed for that layer count.
        if (cook == 0 || primary == null
                || !BeaconBlockEntity.validateEffects(primary, secondary, cook)) {
            return;
        }
        var center = MicroMachines.center(owner.getBlockPos(), index);
        // The range in blocks grows with the layers: 4 layers give (10 + 40) / 16 = 3.125.
        var range = (10 + 10 * cook) / 16.0;
        // Only micro-mining players within range receive the effects.
        for (var player : level.players()) {
            if (MicroEditing.isMicroMining(player) && player.distanceToSqr(center) < range * range) {
                // Effects last 220 ticks and are renewed every 80, so they do not run out while
                // the player stays in range. At 4 layers a matching secondary raises the primary
                // to level II, and a different secondary is added as its own effect.
                player.addEffect(new MobEffectInstance(primary, 220,
                        cook == 4 && primary.equals(secondary) ? 1 : 0, true, false, true));
                if (cook == 4 && secondary != null && !primary.equals(secondary)) {
                    player.addEffect(new MobEffectInstance(secondary, 220, 0, true, false, true));
                }
            }
        }
        // Saves after each pulse so the recomputed layer count is kept.
        setChanged();
    }

    private void campfire(ServerLevel level, BlockState cell) {
        // Campfires cook every slot at once after thirty seconds.
        if (!cell.getValue(BlockStateProperties.LIT)) {
            return;
        }
        if (isEmpty()) {
            cook = 0;
            return;
        }
        // 600 ticks at 20 per second is the thirty seconds; each tick before that only saves the
        // counter.
        if (++cook < 600) {
            setChanged();
            return;
        }
        cook = 0;
        for (var i = 0; i < getContainerSize(); i++) {
            var input = new SingleRecipeInput(MicroItems.recipeItem(getItem(i)));
            var recipe = level.recipeAccess().getRecipeFor(RecipeType.CAMPFIRE_COOKING, input, level);
            if (recipe.isPresent()) {
                // Each slot with a campfire recipe drops one marked result at the owner block's
                // position and loses one item; slots without a recipe are left alone.
                Block.popResource(level, owner.getBlockPos(), MicroItems.mark(recipe.get().value().assemble(input)));
                getItem(i).shrink(1);
            }
        }
        setChanged();
    }

    private void brew(ServerLevel level) {
        // One blaze powder gives 20 fuel, and powder is taken only when the fuel is at zero.
        if (burn == 0 && getItem(4).is(Items.BLAZE_POWDER)) {
            getItem(4).shrink(1);
            burn = 20;
            setChanged();
        }
        var ingredient = MicroItems.recipeItem(getItem(3));
        if (!ItemStack.isSameItemSameComponents(ingredient, brewIngredient)) {
            cook = 0;
            brewIngredient = ingredient.copyWithCount(1);
        }
        // With no ingredient, progress clears and no recipes are looked up.
        if (ingredient.isEmpty()) {
            cook = 0;
            return;
        }
        var results = new ArrayList<ItemStack>();
        var valid = false;
        // Slots 0 to 2 are the bottles; results that fail the item limits count as no result.
        for (var i = 0; i < 3; i++) {
            var input = new BrewingInput(MicroItems.recipeItem(getItem(i)), ingredient);
            var recipe = level.recipeAccess().getRecipeFor(RecipeType.BREWING, input, level);
            var result = recipe.isPresent()
                    ? MicroItems.mark(recipe.get().value().assemble(input)) : ItemStack.EMPTY;
            if (!MicroLimits.item(result, false)) {
                result = ItemStack.EMPTY;
            }
            results.add(result);
            valid |= !result.isEmpty();
        }
        // Brewing needs at least one bottle with a result and fuel left, or progress resets.
        if (!valid || burn == 0) {
            cook = 0;
            return;
        }
        // `cook` counts down from 400: the first valid tick sets 400 and lowers it to 399, so the
        // brew finishes on the 400th tick.
        if (cook == 0) {
            cook = 400;
        }
        // On finishing, only bottles with a result are replaced, and one ingredient and one unit
        // of fuel are used, so one blaze powder covers 20 brews.
        if (--cook == 0) {
            MicroSounds.play(level, new MicroMachines.Cell(owner.getBlockPos(), index),
                    SoundEvents.BREWING_STAND_BREW);
            for (var i = 0; i < 3; i++) {
                if (!results.get(i).isEmpty()) {
                    items.set(i, results.get(i));
                }
            }
            getItem(3).shrink(1);
            burn--;
        }
        setChanged();
    }
}
