/*
 * Runs planting, harvesting and growth of plants that live in single cells of micro blocks, where
 * a MicroMachines.Cell is a block position plus a packed cell index. Player actions enter through
 * use (seeds, hoes, bone meal) and attack (breaking), and random growth enters through track and
 * tick, which keep a per-level round-robin queue of block entities with plants and call grow on a
 * bounded number of their cells each server tick. grow picks the rule for the cell's block:
 * farmland moisture, leaf decay, crop and stem aging, pitcher growth or whole trees. Every path
 * writes through commit, which groups cell changes by host block, checks permissions and limits
 * for all of them, and applies them only after every check has passed. The static worlds map is
 * the only mutable shared state and is emptied by clear.
 */
package net.lanrazo;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.MangrovePropaguleBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.PitcherCropBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Static-only helper; its only mutable state is the per-level worlds map further down.
 */
public final class MicroPlants {
    /**
     * A sapling-like seed block and the log and leaves growTree places for it; square means four
     * seeds in a 2x2 are needed and the trunk is two cells wide.
     */
    public record Tree(
        Block seed,
        Block log,
        Block leaves,
        boolean square
    ) {}

    /**
     * Searched in order by seed() and tree(), first match wins; both azalea entries reuse oak logs
     * for their trunks.
     */
    public static final List<Tree> TREES =
        List.of(
            new Tree(
                Blocks.OAK_SAPLING,
                Blocks.OAK_LOG,
                Blocks.OAK_LEAVES,
                false
            ),
            new Tree(
                Blocks.BIRCH_SAPLING,
                Blocks.BIRCH_LOG,
                Blocks.BIRCH_LEAVES,
                false
            ),
            new Tree(
                Blocks.SPRUCE_SAPLING,
                Blocks.SPRUCE_LOG,
                Blocks.SPRUCE_LEAVES,
                false
            ),
            new Tree(
                Blocks.JUNGLE_SAPLING,
                Blocks.JUNGLE_LOG,
                Blocks.JUNGLE_LEAVES,
                false
            ),
            new Tree(
                Blocks.ACACIA_SAPLING,
                Blocks.ACACIA_LOG,
                Blocks.ACACIA_LEAVES,
                false
            ),
            new Tree(
                Blocks.CHERRY_SAPLING,
                Blocks.CHERRY_LOG,
                Blocks.CHERRY_LEAVES,
                false
            ),
            new Tree(
                Blocks.DARK_OAK_SAPLING,
                Blocks.DARK_OAK_LOG,
                Blocks.DARK_OAK_LEAVES,
                true
            ),
            new Tree(
                Blocks.PALE_OAK_SAPLING,
                Blocks.PALE_OAK_LOG,
                Blocks.PALE_OAK_LEAVES,
                true
            ),
            new Tree(
                Blocks.MANGROVE_PROPAGULE,
                Blocks.MANGROVE_LOG,
                Blocks.MANGROVE_LEAVES,
                false
            ),
            new Tree(
                Blocks.POPLAR_SAPLING,
                Blocks.POPLAR_LOG,
                Blocks.YELLOW_POPLAR_LEAVES,
                false
            ),
            new Tree(
                Blocks.AZALEA,
                Blocks.OAK_LOG,
                Blocks.AZALEA_LEAVES,
                false
            ),
            new Tree(
                Blocks.FLOWERING_AZALEA,
                Blocks.OAK_LOG,
                Blocks.FLOWERING_AZALEA_LEAVES,
                false
            )
        );

    /**
     * Held item to the block it places when planted; saplings are not listed here and are found
     * through TREES instead, and Map.ofEntries rejects duplicate keys when the class loads.
     */
    private static final Map<Item, Block> SEEDS = Map.ofEntries(
        Map.entry(Items.WHEAT_SEEDS, Blocks.WHEAT),
        Map.entry(Items.CARROT, Blocks.CARROTS),
        Map.entry(Items.POTATO, Blocks.POTATOES),
        Map.entry(Items.BEETROOT_SEEDS, Blocks.BEETROOTS),
        Map.entry(Items.NETHER_WART, Blocks.NETHER_WART),
        Map.entry(Items.MELON_SEEDS, Blocks.MELON_STEM),
        Map.entry(Items.PUMPKIN_SEEDS, Blocks.PUMPKIN_STEM),
        Map.entry(Items.SWEET_BERRIES, Blocks.SWEET_BERRY_BUSH),
        Map.entry(Items.COCOA_BEANS, Blocks.COCOA),
        Map.entry(Items.TORCHFLOWER_SEEDS, Blocks.TORCHFLOWER_CROP),
        Map.entry(Items.PITCHER_POD, Blocks.PITCHER_CROP),
        Map.entry(Items.PITCHER_PLANT, Blocks.PITCHER_PLANT)
    );

    /**
     * Returns the block to plant for the held stack, or null when it plants nothing; SEEDS is
     * checked first, then each tree's seed block through its item, so an oak sapling stack yields
     * Blocks.OAK_SAPLING.
     */
    public static Block seed(ItemStack s) {
        Block b = SEEDS.get(s.getItem());
        if (b != null) return b;
        for (Tree t : TREES) if (s.is(t.seed.asItem())) return t.seed;
        return null;
    }

    /**
     * Returns the Tree whose seed block the state is, or null when the state is not a tree seed.
     */
    private static Tree tree(BlockState s) {
        for (Tree t : TREES) if (s.is(t.seed)) return t;
        return null;
    }

    /**
     * True for tree seeds, for any block placed by SEEDS (crops, stems, bushes, cocoa, both
     * pitcher blocks) and for attached stems; containsValue scans every entry on each call.
     */
    public static boolean plant(BlockState s) {
        return (
            tree(s) != null ||
            SEEDS.containsValue(s.getBlock()) ||
            s.getBlock() instanceof AttachedStemBlock
        );
    }

    /**
     * Adds farmland and leaves to the plant blocks, since grow also has rules for moisture and
     * leaf decay.
     */
    public static boolean ticking(BlockState s) {
        return (
            plant(s) ||
            s.is(Blocks.FARMLAND) ||
            s.getBlock() instanceof LeavesBlock
        );
    }

    /**
     * Only cells flagged as shaped count; besides plants it accepts leaves, grown melons and
     * pumpkins, and the finished torchflower and pitcher plant.
     */
    public static boolean harvestable(MicroDesign d, int i) {
        BlockState s = d.cell(i);
        return (
            d.isShaped(i) &&
            (
                plant(s) ||
                s.getBlock() instanceof LeavesBlock ||
                s.is(Blocks.MELON) ||
                s.is(Blocks.PUMPKIN) ||
                s.is(Blocks.TORCHFLOWER) ||
                s.is(Blocks.PITCHER_PLANT)
            )
        );
    }

    /**
     * Breaks one plant cell for a player, clearing the other half of a pitcher too, then hands out
     * drops, plays the break sound, wears the tool and starts the edit cooldown; returns FAIL when
     * commit refuses, before any drop or tool wear.
     */
    public static InteractionResult attack(
        Player player,
        ServerLevel level,
        InteractionHand hand,
        MicroMachines.Cell cell,
        BlockState state
    ) {
        LinkedHashMap<MicroMachines.Cell, BlockState> changes =
            new LinkedHashMap<>();
        // The struck cell is always the first entry; LinkedHashMap keeps that order through
        // commit.
        changes.put(cell, Blocks.AIR.defaultBlockState());
        if (
            state.is(Blocks.PITCHER_CROP) ||
            state.is(Blocks.PITCHER_PLANT)
        ) {
            // The partner half sits above a lower half and below an upper half.
            MicroMachines.Cell o = cell.next(
                state.getValue(PitcherCropBlock.HALF) ==
                    DoubleBlockHalf.LOWER
                    ? Direction.UP
                    : Direction.DOWN
            );
            // The partner is cleared only if it is the same block, so an unrelated neighbour is
            // never erased.
            if (state(level, o).is(state.getBlock()))
                changes.put(o, Blocks.AIR.defaultBlockState());
            // Drops and the break sound below use this lower-half state whichever half was struck,
            // so both halves give the same result.
            state = state.setValue(
                PitcherCropBlock.HALF,
                DoubleBlockHalf.LOWER
            );
        }
        // commit is all-or-nothing, so on FAIL nothing was removed and nothing is given out.
        if (!commit(level, changes, player)) return InteractionResult.FAIL;
        if (!player.getAbilities().instabuild)
            for (ItemStack s : drops(
                level,
                cell,
                state,
                player,
                player.getItemInHand(hand)
            )) {
                // Stacks that do not fit in the inventory are dropped at the player instead.
                if (!player.getInventory().add(s))
                    player.drop(s, false, Prediction.SERVER_ONLY);
            }
        level.playSound(
            null,
            cell.pos(),
            state.getSoundType().getBreakSound(),
            SoundSource.BLOCKS,
            .25F,
            1.5F
        );
        // Creative players skip both drops and tool wear.
        if (!player.getAbilities().instabuild)
            player
                .getItemInHand(hand)
                .mineBlock(level, state, cell.pos(), player);
        MicroEditCooldown.start(player, 3);
        return InteractionResult.SUCCESS;
    }

    /**
     * Loot for a state broken in a cell, computed with no block entity and with every stack passed
     * through MicroItems.mark; the player may be null and the tool empty, as spill does.
     */
    public static List<ItemStack> drops(
        ServerLevel level,
        MicroMachines.Cell cell,
        BlockState state,
        Player player,
        ItemStack tool
    ) {
        ArrayList<ItemStack> drops = new ArrayList<>(
            Block
                .getDrops(state, level, cell.pos(), null, player, tool)
                .stream()
                .map(MicroItems::mark)
                .toList()
        );
        // Mangrove leaves get a 1 in 20 extra propagule unless the loot already held the leaves
        // themselves, as when sheared.
        if (
            state.is(Blocks.MANGROVE_LEAVES) &&
            drops.stream().noneMatch(s -> s.is(Items.MANGROVE_LEAVES)) &&
            level.getRandom().nextInt(20) == 0
        )
            drops.add(
                MicroItems.mark(new ItemStack(Items.MANGROVE_PROPAGULE))
            );
        return drops;
    }

    /**
     * Moves a cell by whole-cell steps and carries overflow into neighbouring blocks with floorDiv
     * and floorMod, so negatives work: from local x 0, moving x by -1 gives lx -1, one block west
     * and local x SIZE-1.
     */
    public static MicroMachines.Cell offset(
        MicroMachines.Cell c,
        int x,
        int y,
        int z
    ) {
        // Cell index packs x in bits 0-3, z in bits 4-7 and y above them.
        int lx = (c.index() & 15) + x,
            ly = (c.index() >> 8) + y,
            lz = ((c.index() >> 4) & 15) + z;
        return new MicroMachines.Cell(
            c.pos().offset(
                Math.floorDiv(lx, MicroDesign.SIZE),
                Math.floorDiv(ly, MicroDesign.SIZE),
                Math.floorDiv(lz, MicroDesign.SIZE)
            ),
            MicroDesign.index(
                Math.floorMod(lx, MicroDesign.SIZE),
                Math.floorMod(ly, MicroDesign.SIZE),
                Math.floorMod(lz, MicroDesign.SIZE)
            )
        );
    }

    /**
     * Returns the design the block at pos would have as a micro block: an existing entity's
     * design, a full air design for air, a converted design if MicroMaterials allows the state,
     * else null; unloaded chunks, positions outside build height and outside the world border also
     * give null, which makes commit fail.
     */
    static MicroDesign design(Level level, BlockPos pos) {
        if (
            !level.hasChunkAt(pos) ||
            level.isOutsideBuildHeight(pos) ||
            !level.getWorldBorder().isWithinBounds(pos)
        ) return null;
        if (level.getBlockEntity(pos) instanceof MicroBlockEntity be)
            return be.design();
        BlockState s = level.getBlockState(pos);
        return s.isAir()
            ? MicroDesign.full(Blocks.AIR.defaultBlockState())
            : MicroMaterials.allowed(s)
                ? MicroMaterials.design(s, level, pos)
                : null;
    }

    /**
     * Reads the state of one cell; unloaded or out-of-height cells read as bedrock, so they count
     * as occupied and never as soil or air.
     */
    public static BlockState state(Level level, MicroMachines.Cell c) {
        if (
            !level.hasChunkAt(c.pos()) ||
            level.isOutsideBuildHeight(c.pos())
        ) return Blocks.BEDROCK.defaultBlockState();
        if (
            level.getBlockEntity(c.pos()) instanceof MicroBlockEntity be
        ) return be.cell(c.index());
        BlockState s = level.getBlockState(c.pos());
        // Air and full-cube blocks read as themselves in every cell, which avoids building a
        // design just to look one up.
        if (
            s.isAir() ||
            Block.isShapeFullBlock(s.getShape(level, c.pos()))
        ) return s;
        // A block that cannot be turned into a design also reads as bedrock.
        MicroDesign d = design(level, c.pos());
        return d == null
            ? Blocks.BEDROCK.defaultBlockState()
            : d.cell(c.index());
    }

    /**
     * Ground that saplings, sweet berry bushes, pitcher plants and stem fruit accept.
     */
    private static boolean soil(BlockState s) {
        return (
            s.is(BlockTags.DIRT) ||
            s.is(Blocks.FARMLAND) ||
            s.is(Blocks.MOSS_BLOCK) ||
            s.is(Blocks.MUD)
        );
    }

    /**
     * Checks whether a plant state may stand in a cell: cocoa needs a jungle log in the direction
     * it faces, nether wart needs soul sand, upper pitcher halves need their own block below, and
     * the rest need soil or farmland below.
     */
    private static boolean supported(
        Level level,
        MicroMachines.Cell cell,
        BlockState s
    ) {
        if (s.is(Blocks.COCOA))
            return state(
                level,
                cell.next(s.getValue(CocoaBlock.FACING))
            ).is(BlockTags.JUNGLE_LOGS);
        BlockState below = state(level, cell.next(Direction.DOWN));
        if (s.is(Blocks.NETHER_WART)) return below.is(Blocks.SOUL_SAND);
        if (
            s.is(Blocks.PITCHER_PLANT) &&
            s.getValue(DoublePlantBlock.HALF) == DoubleBlockHalf.UPPER
        ) return below.is(Blocks.PITCHER_PLANT);
        // Read as (tree seed, bush or pitcher plant) ? soil : (upper pitcher crop ? pitcher crop
        // below : farmland); crops, stems, the torchflower crop and the lower pitcher crop all end
        // on farmland.
        return tree(s) != null ||
            s.is(Blocks.SWEET_BERRY_BUSH) ||
            s.is(Blocks.PITCHER_PLANT)
            ? soil(below)
            : s.is(Blocks.PITCHER_CROP) &&
                    s.getValue(PitcherCropBlock.HALF) ==
                    DoubleBlockHalf.UPPER
                ? below.is(Blocks.PITCHER_CROP)
                : below.is(Blocks.FARMLAND);
    }

    /**
     * Applies a set of cell changes as one unit: returns false for an empty set or more than 512
     * cells, for any cell the player may not build at (a null player skips those checks), for any
     * block without a design, or when MicroLimits refuses the hosts or any single block's edit.
     */
    public static boolean commit(
        Level level,
        Map<MicroMachines.Cell, BlockState> changes,
        Player player
    ) {
        if (changes.isEmpty() || changes.size() > 512) return false;
        LinkedHashMap<BlockPos, MicroDesign> plans =
            new LinkedHashMap<>();
        for (Map.Entry<MicroMachines.Cell, BlockState> e : changes
            .entrySet()) {
            MicroMachines.Cell c = e.getKey();
            BlockPos pos = c.pos();
            if (
                player != null &&
                (
                    !player.mayBuild() || !level.mayInteract(player, pos)
                )
            ) return false;
            // Several cells in the same block build on the same plan, so earlier changes in that
            // block are kept.
            MicroDesign d = plans.get(pos);
            if (d == null) d = design(level, pos);
            if (d == null) return false;
            // The shaped flag follows the new state, set for anything but air and cleared for air;
            // harvestable and the bone meal check read it.
            plans.put(
                pos,
                d
                    .with(c.index(), e.getValue())
                    .shaped(c.index(), !e.getValue().isAir())
            );
        }
        if (!MicroLimits.hosts(level, plans.keySet())) return false;
        for (Map.Entry<BlockPos, MicroDesign> e : plans.entrySet())
            if (!MicroLimits.edit(level, e.getKey(), e.getValue()))
                return false;
        // Designs are applied only after every block passed both limit checks, so a refused change
        // edits no block.
        plans.forEach((pos, d) -> MicroEditing.apply(level, pos, d));
        return true;
    }

    /**
     * Handles right-clicks with seeds, hoes or bone meal while micro mining is on; anything else
     * passes to normal handling.
     */
    public static InteractionResult use(
        Player player,
        Level level,
        InteractionHand hand,
        BlockHitResult original
    ) {
        if (!MicroEditing.isMicroMining(player))
            return InteractionResult.PASS;
        ItemStack held = player.getItemInHand(hand);
        Block seed = seed(held);
        boolean hoe = held.is(ItemTags.HOES),
            bone = held.is(Items.BONE_MEAL);
        if (seed == null && !hoe && !bone) return InteractionResult.PASS;
        // The client reports success without changing anything; all checks and edits happen on the
        // server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (!player.mayBuild()) return InteractionResult.FAIL;
        // Re-traces at cell precision and requires it to hit the same block as the vanilla hit,
        // otherwise the action fails.
        BlockHitResult hit = MicroEditing.trace(player);
        if (
            hit.getType() != HitResult.Type.BLOCK ||
            !hit.getBlockPos().equals(original.getBlockPos())
        ) return InteractionResult.FAIL;
        // The hit point is nudged 1.0E-5 back against the face normal so it falls inside the
        // struck cell rather than the neighbour it touches.
        MicroMachines.Cell struck = MicroFluids.at(
            hit.getLocation().subtract(
                hit.getDirection().getUnitVec3().scale(1.0E-5)
            )
        );
        if (!level.mayInteract(player, struck.pos()))
            return InteractionResult.FAIL;
        BlockState old = state(level, struck);
        boolean success = false;
        // Bone meal only works on a shaped cell of an existing micro block entity.
        if (bone) {
            if (
                !(
                    level.getBlockEntity(
                        struck.pos()
                    ) instanceof MicroBlockEntity be
                ) ||
                !be.design().isShaped(struck.index())
            ) return InteractionResult.FAIL;
            // With bone set, grow refuses farmland, leaves and unsupported plants, and nether wart
            // never grows.
            success = grow((ServerLevel) level, struck, true, player);
        } else if (hoe) {
            // Tilling needs the top face and an empty cell above.
            if (
                hit.getDirection() != Direction.UP ||
                !state(level, struck.next(Direction.UP)).isAir()
            ) return InteractionResult.FAIL;
            // Coarse dirt becomes plain dirt; dirt, grass and path become farmland at moisture 7
            // when water or rain is nearby, else 0.
            if (
                old.is(Blocks.DIRT) ||
                old.is(Blocks.GRASS_BLOCK) ||
                old.is(Blocks.DIRT_PATH) ||
                old.is(Blocks.COARSE_DIRT)
            ) success = commit(
                level,
                Map.of(
                    struck,
                    old.is(Blocks.COARSE_DIRT)
                        ? Blocks.DIRT.defaultBlockState()
                        : Blocks.FARMLAND.defaultBlockState().setValue(
                            FarmlandBlock.MOISTURE,
                            hydrated(level, struck) ? 7 : 0
                        )
                ),
                player
            );
        } else {
            // Cocoa goes only on side faces, facing back toward the struck cell, so supported
            // checks that the struck cell is a jungle log.
            if (
                seed == Blocks.COCOA &&
                hit.getDirection().getAxis() == Direction.Axis.Y
            ) return InteractionResult.FAIL;
            // Every other seed is placed on top of the struck cell.
            if (
                seed != Blocks.COCOA &&
                hit.getDirection() != Direction.UP
            ) return InteractionResult.FAIL;
            MicroMachines.Cell target = struck.next(hit.getDirection());
            BlockState s = seed.defaultBlockState();
            // A planted propagule is placed fully aged and standing rather than hanging.
            if (seed == Blocks.MANGROVE_PROPAGULE)
                s = s
                    .setValue(MangrovePropaguleBlock.AGE, 4)
                    .setValue(
                        MangrovePropaguleBlock.HANGING,
                        false
                    );
            if (seed == Blocks.COCOA)
                s = s.setValue(
                    CocoaBlock.FACING,
                    hit.getDirection().getOpposite()
                );
            if (
                !state(level, target).isAir() ||
                !supported(level, target, s)
            ) return InteractionResult.FAIL;
            // A pitcher plant fills two cells, the target and the one above, in one commit.
            if (seed == Blocks.PITCHER_PLANT) {
                MicroMachines.Cell up = target.next(Direction.UP);
                if (!state(level, up).isAir())
                    return InteractionResult.FAIL;
                success = commit(
                    level,
                    Map.of(
                        target,
                        s,
                        up,
                        s.setValue(
                            DoublePlantBlock.HALF,
                            DoubleBlockHalf.UPPER
                        )
                    ),
                    player
                );
            } else success = commit(level, Map.of(target, s), player);
        }
        // Failures from commit all show the same message; earlier FAIL returns show none.
        if (!success) {
            player.sendOverlayMessage(
                Component.literal(
                    "Micro plant needs suitable soil, room to grow, and available host capacity."
                )
            );
            return InteractionResult.FAIL;
        }
        // A hoe loses one durability; seeds and bone meal are used up one at a time; creative
        // players lose nothing.
        if (!player.getAbilities().instabuild) {
            if (hoe) held.hurtAndBreak(1, player, hand);
            else held.shrink(1);
        }
        level.playSound(
            null,
            struck.pos(),
            hoe
                ? SoundEvents.HOE_TILL.value()
                : bone
                    ? SoundEvents.BONE_MEAL_USE
                    : SoundEvents.CROP_PLANTED,
            SoundSource.BLOCKS,
            .25F,
            1.3F
        );
        return InteractionResult.SUCCESS;
    }

    /**
     * Looks for water in a 9 by 9 cell area on the cell's own layer and one layer up, 162 cells in
     * all; micro blocks are checked for that exact cell, other blocks by their whole fluid state,
     * and unloaded blocks are skipped. Without water, rain at the block above counts.
     */
    public static boolean hydrated(Level level, MicroMachines.Cell cell) {
        for (int x = -4; x <= 4; x++)
            for (int z = -4; z <= 4; z++)
                for (int y = 0; y <= 1; y++) {
                    MicroMachines.Cell c = offset(cell, x, y, z);
                    if (!level.hasChunkAt(c.pos())) continue;
                    if (
                        level.getBlockEntity(
                            c.pos()
                        ) instanceof MicroBlockEntity be
                    ) {
                        if (
                            be.cell(c.index()).is(
                                MicroFluids.WATER
                            )
                        ) return true;
                    } else if (
                        level.getFluidState(c.pos()).is(
                            FluidTags.WATER
                        )
                    ) return true;
                }
        return level.isRainingAt(cell.pos().above());
    }

    /**
     * Spawns the drops of a removed plant at the cell's centre with a small upward push and the
     * default pickup delay; no player or tool is involved.
     */
    public static void spill(
        ServerLevel level,
        MicroMachines.Cell c,
        BlockState s
    ) {
        Vec3 p = MicroMachines.center(c.pos(), c.index());
        for (ItemStack st : drops(level, c, s, null, ItemStack.EMPTY)) {
            ItemEntity item = new ItemEntity(
                level,
                p.x,
                p.y,
                p.z,
                st,
                0,
                .0125,
                0
            );
            item.setDefaultPickUpDelay();
            level.addFreshEntity(item);
        }
    }

    /**
     * Tries one growth step in a cell and returns true only if something was committed; bone
     * separates bone meal from a random tick, and random ticks pass a null player so no permission
     * check applies.
     */
    public static boolean grow(
        ServerLevel level,
        MicroMachines.Cell cell,
        boolean bone,
        Player player
    ) {
        BlockState s = state(level, cell);
        // Water resets farmland to 7; dry farmland loses one moisture per step, as 3 to 2, and at
        // 0 turns to dirt unless a plant stands on it.
        if (s.is(Blocks.FARMLAND)) {
            if (bone) return false;
            int m = s.getValue(FarmlandBlock.MOISTURE);
            boolean wet = hydrated(level, cell);
            BlockState ns = wet
                ? s.setValue(FarmlandBlock.MOISTURE, 7)
                : m > 0
                    ? s.setValue(FarmlandBlock.MOISTURE, m - 1)
                    : plant(
                            state(level, cell.next(Direction.UP))
                        )
                        ? s
                        : Blocks.DIRT.defaultBlockState();
            // Block states are shared instances, so an unchanged value yields the same object; wet
            // farmland already at 7 skips commit.
            return ns != s &&
                commit(
                    level,
                    Map.of(cell, ns),
                    null
                );
        }
        // Non-persistent leaves with no log within 6 leaf steps are removed and their drops
        // spilled; bone meal never does this.
        if (s.getBlock() instanceof LeavesBlock) {
            if (
                bone ||
                s.getValue(LeavesBlock.PERSISTENT) ||
                connectedLog(level, cell)
            ) return false;
            if (
                !commit(
                    level,
                    Map.of(cell, Blocks.AIR.defaultBlockState()),
                    null
                )
            ) return false;
            spill(level, cell, s);
            return true;
        }
        if (!plant(s)) return false;
        // A plant that lost its support pops off and spills its drops, except when bone meal is
        // used.
        if (!supported(level, cell, s)) {
            if (bone) return false;
            if (
                !commit(
                    level,
                    Map.of(cell, Blocks.AIR.defaultBlockState()),
                    null
                )
            ) return false;
            spill(level, cell, s);
            return true;
        }
        // Random growth needs light of at least 9 except for nether wart; bone meal ignores light.
        if (
            !bone &&
            !s.is(Blocks.NETHER_WART) &&
            level.getMaxLocalRawBrightness(cell.pos()) < 9
        ) return false;
        // Crops, stems and pitcher crops on dry farmland skip 3 of 4 random steps.
        if (
            !bone &&
            (
                s.getBlock() instanceof CropBlock ||
                s.getBlock() instanceof StemBlock ||
                s.is(Blocks.PITCHER_CROP)
            )
        ) {
            BlockState ground = state(
                level,
                cell.next(Direction.DOWN)
            );
            if (
                ground.is(Blocks.FARMLAND) &&
                ground.getValue(FarmlandBlock.MOISTURE) == 0 &&
                level.getRandom().nextInt(4) != 0
            ) return false;
        }
        Tree tree = tree(s);
        if (tree != null) return growTree(level, cell, tree, player);
        // Nether wart grows one age per random step and ignores bone meal.
        if (s.is(Blocks.NETHER_WART))
            return (
                !bone &&
                age(
                    level,
                    cell,
                    s,
                    NetherWartBlock.AGE,
                    1,
                    player
                )
            );
        if (s.is(Blocks.SWEET_BERRY_BUSH))
            return age(
                level,
                cell,
                s,
                SweetBerryBushBlock.AGE,
                1,
                player
            );
        if (s.is(Blocks.COCOA))
            return age(
                level,
                cell,
                s,
                CocoaBlock.AGE,
                1,
                player
            );
        if (s.is(Blocks.PITCHER_CROP))
            return pitcher(level, cell, s, player);
        // Bone meal adds 2 to 5 ages, capped at the maximum; wheat at age 3 with a roll of 2 goes
        // to 3 + 4 = 7.
        if (s.getBlock() instanceof CropBlock c) {
            int age = c.getAge(s);
            if (age >= c.getMaxAge()) return false;
            int next = Math.min(
                c.getMaxAge(),
                age +
                    (
                        bone
                            ? 2 +
                                level
                                    .getRandom()
                                    .nextInt(4)
                            : 1
                    )
            );
            // A torchflower crop that reaches its last age becomes the torchflower block instead.
            BlockState ns = s.is(Blocks.TORCHFLOWER_CROP) &&
                    next == c.getMaxAge()
                ? Blocks.TORCHFLOWER.defaultBlockState()
                : c.getStateForAge(next);
            return commit(
                level,
                Map.of(cell, ns),
                player
            );
        }
        // Stems age to 7, three at a time with bone meal, and only a fully aged stem tries to set
        // fruit.
        if (s.getBlock() instanceof StemBlock) {
            if (s.getValue(StemBlock.AGE) < 7)
                return age(
                    level,
                    cell,
                    s,
                    StemBlock.AGE,
                    bone ? 3 : 1,
                    player
                );
            boolean melon = s.is(Blocks.MELON_STEM);
            Block fruit = melon ? Blocks.MELON : Blocks.PUMPKIN;
            // No new fruit grows while one of its kind already sits next to the stem.
            for (Direction d : Direction.Plane.HORIZONTAL)
                if (state(level, cell.next(d)).is(fruit)) return false;
            // Starts at a random side and goes clockwise, placing fruit in the first empty cell
            // that has soil below; if none qualifies the step fails.
            int start = level.getRandom().nextInt(4);
            List<Direction> dirs = List.of(
                Direction.NORTH,
                Direction.EAST,
                Direction.SOUTH,
                Direction.WEST
            );
            for (int i = 0; i < 4; i++) {
                Direction d = dirs.get((start + i) % 4);
                MicroMachines.Cell t = cell.next(d);
                if (
                    state(level, t).isAir() &&
                    soil(state(level, t.next(Direction.DOWN)))
                )
                    return commit(
                        level,
                        Map.of(
                            t,
                            fruit.defaultBlockState()
                        ),
                        player
                    );
            }
        }
        return false;
    }

    /**
     * Raises an integer property by amount, capped at its largest possible value; a bush already
     * at its top age gives the same value, so it returns false without a commit.
     */
    private static boolean age(
        ServerLevel level,
        MicroMachines.Cell cell,
        BlockState s,
        IntegerProperty prop,
        int amount,
        Player p
    ) {
        int next = Math.min(
            prop
                .getPossibleValues()
                .stream()
                .max(Integer::compare)
                .orElseThrow(),
            s.getValue(prop) + amount
        );
        return next != s.getValue(prop) &&
            commit(
                level,
                Map.of(cell, s.setValue(prop, next)),
                p
            );
    }

    /**
     * Grows a pitcher crop through its lower half, one age per call up to 4; from age 3 the cell
     * above is set to an upper half with the same age, and the step fails if that cell holds
     * anything but air or pitcher crop.
     */
    private static boolean pitcher(
        ServerLevel level,
        MicroMachines.Cell c,
        BlockState s,
        Player p
    ) {
        if (s.getValue(PitcherCropBlock.HALF) == DoubleBlockHalf.UPPER)
            return false;
        int age = s.getValue(PitcherCropBlock.AGE);
        if (age >= 4) return false;
        LinkedHashMap<MicroMachines.Cell, BlockState> changes =
            new LinkedHashMap<>();
        BlockState next = s.setValue(
            PitcherCropBlock.AGE,
            age + 1
        );
        changes.put(c, next);
        if (age + 1 >= 3) {
            MicroMachines.Cell up = c.next(Direction.UP);
            BlockState old = state(level, up);
            if (
                !old.isAir() &&
                !old.is(Blocks.PITCHER_CROP)
            ) return false;
            changes.put(
                up,
                next.setValue(
                    PitcherCropBlock.HALF,
                    DoubleBlockHalf.UPPER
                )
            );
        }
        return commit(level, changes, p);
    }

    /**
     * Breadth-first search through leaf cells in up to 6 layers, so it finds logs up to 6 cell
     * steps away; an unloaded neighbour counts as connected, so leaves next to unloaded chunks
     * never decay here.
     */
    public static boolean connectedLog(
        Level level,
        MicroMachines.Cell leaf
    ) {
        ArrayDeque<MicroMachines.Cell> queue = new ArrayDeque<>();
        HashSet<MicroMachines.Cell> seen = new HashSet<>();
        queue.add(leaf);
        seen.add(leaf);
        for (int distance = 0; distance < 6 && !queue.isEmpty(); distance++)
            for (int n = queue.size(); n > 0; n--) {
                MicroMachines.Cell c = queue.remove();
                for (Direction d : Direction.values()) {
                    MicroMachines.Cell next = c.next(d);
                    if (!seen.add(next)) continue;
                    if (!level.hasChunkAt(next.pos())) return true;
                    BlockState s = state(level, next);
                    if (s.is(BlockTags.LOGS)) return true;
                    if (s.getBlock() instanceof LeavesBlock)
                        queue.add(next);
                }
            }
        return false;
    }

    /**
     * Replaces seeds with a small tree built from cells: leaf crown, trunk and, for acacia and
     * cherry, a horizontal branch; every target cell must be air or one of the tree's own seeds,
     * and no living entity may overlap a log cell.
     */
    public static boolean growTree(
        ServerLevel level,
        MicroMachines.Cell seed,
        Tree t,
        Player player
    ) {
        if (
            !state(level, seed).is(t.seed) ||
            !supported(level, seed, t.seed.defaultBlockState())
        ) return false;
        MicroMachines.Cell origin = seed;
        int w = 1;
        if (t.square) {
            boolean found = false;
            // Square trees try each 2x2 that contains the seed, starting from the one reaching -x
            // and -z; origin becomes its lowest corner and the trunk is two wide.
            for (int x = -1; x <= 0 && !found; x++)
                for (int z = -1; z <= 0 && !found; z++) {
                    MicroMachines.Cell c = offset(seed, x, 0, z);
                    boolean square = true;
                    for (int dx = 0; dx < 2; dx++)
                        for (int dz = 0; dz < 2; dz++)
                            square &= (
                                state(
                                    level,
                                    offset(c, dx, 0, dz)
                                ).is(t.seed) &&
                                supported(
                                    level,
                                    offset(c, dx, 0, dz),
                                    t.seed.defaultBlockState()
                                )
                            );
                    if (square) {
                        origin = c;
                        w = 2;
                        found = true;
                    }
                }
            if (!found) return false;
        }
        // Spruce and poplar are 7 tall, square trees 6, others 5.
        int h = t.seed == Blocks.SPRUCE_SAPLING || t.seed == Blocks.POPLAR_SAPLING
            ? 7
            : t.square ? 6 : 5;
        LinkedHashMap<MicroMachines.Cell, BlockState> changes =
            new LinkedHashMap<>();
        // Leaves are non-persistent so they can decay later; a poplar instead gets one of three
        // colours for its whole crown.
        BlockState leaves = t.leaves
            .defaultBlockState()
            .setValue(LeavesBlock.PERSISTENT, false)
            .setValue(LeavesBlock.DISTANCE, 1);
        if (t.seed == Blocks.POPLAR_SAPLING)
            leaves = List
                .of(
                    Blocks.RED_POPLAR_LEAVES,
                    Blocks.ORANGE_POPLAR_LEAVES,
                    Blocks.YELLOW_POPLAR_LEAVES
                )
                .get(level.getRandom().nextInt(3))
                .defaultBlockState()
                .setValue(LeavesBlock.DISTANCE, 1);
        // The crown covers layers h-3 to h; spruce and poplar use radius 2 on even layers, 1 on
        // odd and 0 at the top, others 2 with 1 at the top. For h 5 that is 21, 21, 21 and 9
        // cells, as the corners are cut only at radius 2.
        for (int y = h - 3; y <= h; y++) {
            int r = t.seed == Blocks.SPRUCE_SAPLING || t.seed == Blocks.POPLAR_SAPLING
                ? y == h ? 0 : (y % 2 == 0 ? 2 : 1)
                : y == h ? 1 : 2;
            for (int x = -r; x < w + r; x++)
                for (int z = -r; z < w + r; z++) {
                    if (
                        r > 1 &&
                        (x == -r || x == w + r - 1) &&
                        (z == -r || z == w + r - 1)
                    ) continue;
                    changes.put(offset(origin, x, y, z), leaves);
                }
        }
        // The trunk is written after the leaves, so where they overlap the map keeps the log; the
        // top layer h stays leaves.
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                for (int z = 0; z < w; z++)
                    changes.put(
                        offset(origin, x, y, z),
                        t.log.defaultBlockState()
                    );
        // Acacia and cherry get a five-cell log bar along x at h-2, replacing leaf and trunk
        // entries there.
        if (
            t.seed == Blocks.ACACIA_SAPLING || t.seed == Blocks.CHERRY_SAPLING
        ) {
            for (int x = -2; x <= 2; x++)
                changes.put(
                    offset(origin, x, h - 2, 0),
                    t
                        .log
                        .defaultBlockState()
                        .setValue(
                            RotatedPillarBlock.AXIS,
                            Direction.Axis.X
                        )
                );
        }
        for (var entry : changes.entrySet()) {
            BlockState old = state(level, entry.getKey());
            MicroMachines.Cell c = entry.getKey();
            boolean ownSeed = false;
            for (int x = 0; x < w; x++)
                for (int z = 0; z < w; z++)
                    if (
                        c.equals(offset(origin, x, 0, z)) &&
                        old.is(t.seed)
                    ) ownSeed = true;
            // Every cell must be empty except the starting seeds, which the trunk replaces.
            if (!old.isAir() && !ownSeed) return false;
            // The box is a single cell around the log cell's centre.
            if (
                entry.getValue().is(t.log) &&
                !level
                    .getEntities(
                        (Entity) null,
                        new AABB(
                            MicroMachines.center(c.pos(), c.index()),
                            MicroMachines.center(c.pos(), c.index())
                        ).inflate(.5 / MicroDesign.SIZE),
                        e ->
                            e instanceof LivingEntity
                    )
                    .isEmpty()
            ) return false;
        }
        return commit(level, changes, player);
    }

    /**
     * A queued block entity with a round-robin cursor into its plant cells; the weak reference
     * lets an unloaded entity be collected while still queued, and the cursor persists between
     * ticks.
     */
    private static final class Work {
        final WeakReference<MicroBlockEntity> be;
        int cursor;

        Work(MicroBlockEntity be) {
            this.be = new WeakReference<>(be);
        }
    }

    /**
     * Per-level queue plus a weak-keyed set of entities already queued, which keeps each entity in
     * the queue once.
     */
    private static final class World {
        final ArrayDeque<Work> queue = new ArrayDeque<>();
        final Set<MicroBlockEntity> known = Collections
            .newSetFromMap(new WeakHashMap<>());
    }

    /**
     * Keyed by level with strong references until clear empties it.
     */
    private static final Map<ServerLevel, World> worlds =
        new HashMap<>();

    /**
     * Queues a block entity that has plants, once until tick drops it from known.
     */
    public static void track(
        ServerLevel level,
        MicroBlockEntity be
    ) {
        if (!be.hasPlants()) return;
        World world = worlds.computeIfAbsent(
            level,
            l ->
                new World()
        );
        if (world.known.add(be)) world.queue.add(new Work(be));
    }

    public static void clear() {
        worlds.clear();
    }

    /**
     * Runs random growth for one level and returns how many cells were checked. Each queued entity
     * is visited at most once per call and gets a share of the check limit: with a limit of 100
     * and 10 entries each may check 10 cells, and the share is never below 1.
     */
    public static int tick(ServerLevel level) {
        World world = worlds.get(level);
        if (world == null) return 0;
        int speed = level.getGameRules().get(GameRules.RANDOM_TICK_SPEED);
        int checks = 0,
            changes = 0,
            visits = 0,
            count = world.queue.size(),
            quota = Math.max(
                1,
                MicroLimits.plantChecksPerTick / Math.max(1, count)
            );
        // count is the queue size at the start, so entries re-added at the back are not visited
        // again this call.
        while (
            count-- > 0 &&
            visits++ < MicroLimits.plantChecksPerTick &&
            checks < MicroLimits.plantChecksPerTick &&
            changes < MicroLimits.plantChangesPerTick
        ) {
            Work work = world.queue.remove();
            MicroBlockEntity be = work.be.get();
            // Gone, unloaded or replaced entities leave both the queue and known, so a later track
            // can add them again.
            if (
                be == null ||
                be.isRemoved() ||
                !level.hasChunkAt(be.getBlockPos()) ||
                level.getBlockEntity(be.getBlockPos()) != be
            ) {
                world.known.remove(be);
                continue;
            }
            List<Integer> cells = be.plantCells();
            if (cells.isEmpty()) {
                world.known.remove(be);
                continue;
            }
            // Re-queued before the speed and chunk checks, so entities in chunks that are not
            // ticking stay queued.
            world.queue.add(work);
            // A random tick speed of 0 stops all growth.
            if (
                speed == 0 ||
                !level.shouldTickBlocksAt(
                    ChunkPos.pack(be.getBlockPos())
                )
            ) continue;
            for (
                int n = 0;
                n < Math.min(quota, cells.size()) &&
                checks < MicroLimits.plantChecksPerTick &&
                changes < MicroLimits.plantChangesPerTick;
                n++
            ) {
                // floorMod keeps the index in range even after the cursor overflows into negative
                // values.
                int index = cells.get(
                    Math.floorMod(work.cursor++, cells.size())
                );
                checks++;
                // Each checked cell grows with chance speed/4096, so a speed of 3 gives 3 in 4096.
                if (
                    changes < MicroLimits.plantChangesPerTick &&
                    level.getRandom().nextInt(4096) <
                    Math.min(speed, 4096) &&
                    grow(
                        level,
                        new MicroMachines.Cell(be.getBlockPos(), index),
                        false,
                        null
                    )
                ) changes++;
            }
        }
        return checks;
    }
}
