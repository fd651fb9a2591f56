/*
 * Lets a small or shrinking player break and place single cells inside a block, where each block
 * position is a grid of 16 cells per axis. attack traces the player's own look ray on the server,
 * turns the hit point into a cell index, clears that cell and hands out drops. use either splits
 * an off-hand block into bits or puts a bit or micro block item into the cell beside the struck
 * face. Both write through apply, which stores the design in a micro block entity, or puts back
 * the plain block when the design becomes uniform. The client only answers SUCCESS early; checks,
 * cooldowns and world changes run on the server.
 */
package net.lanrazo;

import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractBedBlock;
import net.minecraft.world.level.block.BaseTorchBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.lanrazo.mixin.StandingAndWallBlockItemAccessor;

public final class MicroEditing {
    /**
     * True for a small player or one with the shrinking effect. Placing in use also needs isSmall,
     * so a player who only has the effect can break cells but not place them.
     */
    public static boolean isMicroMining(Player player) {
        return Shrinking.isSmall(player) || player.hasEffect(LanraZo.SHRINKING);
    }

    public static boolean allowed(BlockState state) {
        return MicroMaterials.allowed(state);
    }

    /**
     * The ray starts at the eye, offset by 1e-07 on each axis, and runs blockInteractionRange
     * along the look vector against outline shapes, ignoring fluids.
     */
    public static BlockHitResult trace(Player player) {
        Vec3 start = player.getEyePosition().add(1e-07, 1e-07, 1e-07);
        return player.level().clip(new ClipContext(start,
                start.add(player.getLookAngle().scale(player.blockInteractionRange())),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
    }

    /**
     * Check order matters: a micro item used at normal size fails outright, while spectators,
     * normal-size players, mob bottle blocks and blocks that break normally pass on to ordinary
     * breaking.
     */
    public static InteractionResult attack(Player player, Level level, InteractionHand hand, BlockPos pos, Direction dir) {
        if (!isMicroMining(player) && MicroItems.isMicro(player.getItemInHand(hand))) return InteractionResult.FAIL;
        if (player.isSpectator() || !isMicroMining(player) || level.getBlockState(pos).is(MobBottles.BLOCK) || MicroMaterials.breaksNormally(level.getBlockState(pos))) return InteractionResult.PASS;
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        BlockHitResult result = trace(player);
        // The cell is chosen from the server's own trace, so it must land on the same block the
        // client reported.
        if (result.getType() != HitResult.Type.BLOCK || !result.getBlockPos().equals(pos) || !editable(player, pos)) return InteractionResult.FAIL;
        if (MicroEditCooldown.active(player)) return InteractionResult.FAIL;
        BlockState state = level.getBlockState(pos);
        // A micro block keeps its design in its entity; a plain allowed block gets a design
        // derived from its state; any other block is unsupported.
        MicroDesign design = level.getBlockEntity(pos) instanceof MicroBlockEntity entity ? entity.design()
                : allowed(state) ? MicroMaterials.design(state, level, pos) : null;
        if (design == null) { player.sendOverlayMessage(Component.translatable("message.lanrazo.unsupported")); return InteractionResult.FAIL; }
        // step slightly back from the hit face so the struck cell is selected
        Vec3 local = result.getLocation().subtract(Vec3.atLowerCornerOf(pos)).add(Vec3.atLowerCornerOf(result.getDirection().getUnitVec3i()).scale(-1e-05));
        // Stepping back 1e-05 picks the cell behind the face: a hit on the top face of a cell at
        // local y 0.5 gives 0.5 * 16 = 8, but 0.49999 * 16 = 7.99984 floors to 7, the struck cell
        // rather than the empty one above.
        int index = localIndex(local);
        BlockState cell = design.cells()[index];
        if (cell.isAir()) return InteractionResult.FAIL;
        // Harvestable plant cells are handled by MicroPlants and skip the tool check and drops
        // below.
        if (MicroPlants.harvestable(design, index)) return MicroPlants.attack(player, (ServerLevel)level, hand, new MicroMachines.Cell(pos, index), cell);
        // Outside creative the held tool must match the cell's material; otherwise a hint is shown
        // and nothing changes.
        if (!player.getAbilities().instabuild && !MicroTools.matches(player.getItemInHand(hand), cell)) {
            player.sendOverlayMessage(MicroTools.hint(cell));
            return InteractionResult.FAIL;
        }
        // Limits are checked against the design with the cell already cleared, before anything in
        // the world is touched.
        if (!MicroLimits.edit(level, pos, design.with(index, Blocks.AIR.defaultBlockState()))) {
            MicroLimits.deny(player);
            return InteractionResult.FAIL;
        }
        // For a plain two-high block, the matching other half is converted into its own micro
        // block first. The whole edit is refused if that half can't be edited, isn't allowed, or
        // the limits reject hosting both positions or the half's design.
        if (!state.is(LanraZo.MICRO_BLOCK) && state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
        BlockPos other = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
            BlockState otherState = level.getBlockState(other);
            if (otherState.is(state.getBlock()) && otherState.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) {
                if (!editable(player, other) || !allowed(otherState)) return InteractionResult.FAIL;
                MicroDesign otherDesign = MicroMaterials.design(otherState, level, other);
                if (!MicroLimits.hosts(level, List.of(pos, other)) || !MicroLimits.capacity(null, otherDesign)) {
                    MicroLimits.deny(player);
                    return InteractionResult.FAIL;
                }
                level.setBlock(other, LanraZo.MICRO_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                if (level.getBlockEntity(other) instanceof MicroBlockEntity entity) entity.setDesign(otherDesign);
            }
        }
        // Any machine in the cell is removed from the current entity before apply, which may
        // replace the block and drop the entity.
        ItemStack machineDrop = level.getBlockEntity(pos) instanceof MicroBlockEntity current ? MicroMachines.remove(current, index) : ItemStack.EMPTY;
        // Uses the entity's design as it stands now rather than the snapshot read earlier, and
        // falls back to the snapshot when there is no entity.
        apply(level, pos, (level.getBlockEntity(pos) instanceof MicroBlockEntity current ? current.design() : design).with(index, Blocks.AIR.defaultBlockState()));
        level.gameEvent(player, GameEvent.BLOCK_DESTROY, MicroMachines.center(pos, index));
        level.playSound(null, pos, cell.getSoundType().getBreakSound(), SoundSource.BLOCKS, .25F, 1.5F);
        // A machine drop takes priority. Otherwise, outside creative, ores give marked loot only
        // when MicroOreLoot.roll succeeds, stone and deepslate give their marked loot, and any
        // other cell gives its block item if shaped or a bit of its state.
        if (!machineDrop.isEmpty()) give(player, machineDrop);
        else if (!player.getAbilities().instabuild && !MicroMaterials.breaksNormally(cell)) {
            if (cell.is(BlockTags.ORES)) {
                if (MicroOreLoot.roll(level.getRandom()))
                    for (ItemStack drop : Block.getDrops(cell, (ServerLevel)level, pos, null, player, player.getItemInHand(hand))) give(player, MicroItems.mark(drop));
            } else if (cell.is(Blocks.STONE) || cell.is(Blocks.DEEPSLATE))
                for (ItemStack drop : Block.getDrops(cell, (ServerLevel)level, pos, null, player, player.getItemInHand(hand))) give(player, MicroItems.mark(drop));
            else give(player, design.isShaped(index) ? MicroItems.blockDrop(cell) : LanraZo.bit(cell));
        }
        // Lets the held tool react to the break, such as losing durability, as for a normal block.
        if (!player.getAbilities().instabuild) player.getItemInHand(hand).mineBlock(level, cell, pos, player);
        MicroEditCooldown.start(player, 3);
        return InteractionResult.SUCCESS;
    }

    /**
     * Plant, rail, fluid and machine handlers run first, in that order, and the first result other
     * than PASS is returned.
     */
    public static InteractionResult use(Player player, Level level, InteractionHand hand, BlockHitResult original) {
        if (player.isSpectator()) return InteractionResult.PASS;
        ItemStack held = player.getItemInHand(hand);
        if (MicroItems.isMicro(held) && !isMicroMining(player)) return InteractionResult.FAIL;
        InteractionResult plantUse = MicroPlants.use(player, level, hand, original);
        if (plantUse != InteractionResult.PASS) return plantUse;
        InteractionResult cartUse = MicroRails.use(player, level, hand);
        if (cartUse != InteractionResult.PASS) return cartUse;
        InteractionResult fluidUse = MicroFluids.use(player, level, hand);
        if (fluidUse != InteractionResult.PASS) return fluidUse;
        InteractionResult interaction = MicroMachines.interact(player, level, hand, original);
        if (interaction != InteractionResult.PASS) return interaction;
        ItemStack source = player.getOffhandItem();
        // Splitting needs a normal-size player sneaking with the main hand, and an off-hand
        // non-micro block item whose allowed default state the held tool can split.
        if (!Shrinking.isSmall(player) && !MicroItems.isMicro(source) && player.isShiftKeyDown() && hand == InteractionHand.MAIN_HAND && source.getItem() instanceof BlockItem item && allowed(item.getBlock().defaultBlockState()) && MicroTools.canSplit(held, item.getBlock().defaultBlockState())) {
            if (level.isClientSide()) return InteractionResult.SUCCESS;
            if (MicroEditCooldown.active(player)) return InteractionResult.FAIL;
            LinkedHashMap<BlockState, Integer> bits = new LinkedHashMap<>();
            // The block's design is built against an empty getter at the origin, and non-air cells
            // are counted per state in first-seen order.
            for (BlockState state : MicroMaterials.design(item.getBlock().defaultBlockState(), EmptyBlockGetter.INSTANCE, BlockPos.ZERO).cells())
                if (!state.isAir()) bits.merge(state, 1, Integer::sum);
            if (bits.isEmpty()) return InteractionResult.FAIL;
            // One source block is used up outside creative; all bits are still given in creative.
            if (!player.getAbilities().instabuild) source.shrink(1);
            for (var entry : bits.entrySet()) {
                int remaining = entry.getValue();
                // Bits are given in stacks of at most 64, so 100 cells of one state give stacks of
                // 64 and 36.
                while (remaining > 0) {
                    int count = Math.min(64, remaining);
                    give(player, LanraZo.bit(entry.getKey()).copyWithCount(count));
                    remaining -= count;
                }
            }
            MicroEditCooldown.start(player, 10);
            return InteractionResult.SUCCESS;
        }
        // A crafted micro block item places its block's state; a bit carries its state in the
        // MATERIAL component.
        boolean crafted = MicroItems.isMicro(held) && held.getItem() instanceof BlockItem;
        // Ordinary items pass to normal use; other micro items that are neither bits nor block
        // items fail.
        if (!held.is(LanraZo.BIT) && !crafted) return MicroItems.isMicro(held) ? InteractionResult.FAIL : InteractionResult.PASS;
        if (!Shrinking.isSmall(player)) return InteractionResult.FAIL;
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        BlockState material = crafted ? ((BlockItem)held.getItem()).getBlock().defaultBlockState() : held.get(LanraZo.MATERIAL);
        // Functional crafted blocks may be placed even when their material is not allowed.
        if (material == null || (!allowed(material) && !(crafted && MicroMachines.functional(material)))) return InteractionResult.FAIL;
        if (crafted && material.getBlock() instanceof LeavesBlock) material = material.setValue(LeavesBlock.PERSISTENT, true);
        // Facing properties are set opposite to the player's direction, so the block faces the
        // player.
        if (crafted && material.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) material = material.setValue(BlockStateProperties.HORIZONTAL_FACING, player.getDirection().getOpposite());
        if (crafted && material.hasProperty(BlockStateProperties.FACING)) material = material.setValue(BlockStateProperties.FACING, player.getDirection().getOpposite());
        BlockHitResult hit = trace(player);
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResult.FAIL;
        // Torches can't hang from a bottom face; on a side face the item's wall block is used,
        // facing outward along the hit face.
        if (crafted && material.getBlock() instanceof BaseTorchBlock) {
            if (hit.getDirection() == Direction.DOWN) return InteractionResult.FAIL;
            if (hit.getDirection().getAxis().isHorizontal() && held.getItem() instanceof StandingAndWallBlockItemAccessor accessor)
                material = accessor.lanrazo$wallBlock().defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, hit.getDirection());
        }
        material = MicroShapes.placement(material, hit);
        // Stairs and doors or beds are then turned to face the player's direction.
        if (material.getBlock() instanceof StairBlock) material = material.setValue(StairBlock.FACING, player.getDirection());
        if (crafted && (material.getBlock() instanceof DoorBlock || material.getBlock() instanceof AbstractBedBlock)) material = material.setValue(DoorBlock.FACING, player.getDirection());
        // the cell just outside the hit face, and the struck cell just inside it
        Vec3 target = hit.getLocation().add(Vec3.atLowerCornerOf(hit.getDirection().getUnitVec3i()).scale(1e-05));
        MicroMachines.Cell struck = MicroFluids.at(hit.getLocation().subtract(hit.getDirection().getUnitVec3().scale(1e-05)));
        MicroMachines.Cell cell = MicroFluids.at(target);
        boolean merge = false;
        // A shaped slab cell of the same block, struck on its open side (a bottom slab from above
        // or a top slab from below), becomes a double slab in that same cell.
        if (crafted && material.getBlock() instanceof SlabBlock && level.getBlockEntity(struck.pos()) instanceof MicroBlockEntity entity && entity.design().isShaped(struck.index())) {
            BlockState stored = entity.cell(struck.index());
            merge = stored.is(material.getBlock()) && stored.getValue(SlabBlock.TYPE) != SlabType.DOUBLE &&
                    ((stored.getValue(SlabBlock.TYPE) == SlabType.BOTTOM && hit.getDirection() == Direction.UP) ||
                     (stored.getValue(SlabBlock.TYPE) == SlabType.TOP && hit.getDirection() == Direction.DOWN));
            if (merge) { cell = struck; material = stored.setValue(SlabBlock.TYPE, SlabType.DOUBLE); }
        }
        // Unless merging, the item never goes into the struck cell; when both lookups name that
        // cell, the neighbour along the hit face is used.
        if (!merge && cell.equals(struck)) cell = struck.next(hit.getDirection());
        target = MicroMachines.center(cell.pos(), cell.index());
        BlockPos pos = cell.pos();
        if (!editable(player, pos)) return InteractionResult.FAIL;
        BlockState state = level.getBlockState(pos);
        // An air position starts as an all-air design; any other unsupported block refuses
        // placement.
        MicroDesign design = level.getBlockEntity(pos) instanceof MicroBlockEntity entity ? entity.design()
                : state.isAir() ? MicroDesign.full(Blocks.AIR.defaultBlockState())
                : allowed(state) ? MicroMaterials.design(state, level, pos) : null;
        if (design == null) return InteractionResult.FAIL;
        Vec3 local = target.subtract(Vec3.atLowerCornerOf(pos));
        int index = localIndex(local);
        BlockState current = design.cells()[index];
        // Only air or liquid cells can take a new cell, except when merging slabs.
        if (!merge && !current.isAir() && !MicroFluids.liquid(current)) return InteractionResult.FAIL;
        if (!MicroLimits.contents(held)) {
            MicroLimits.deny(player);
            return InteractionResult.FAIL;
        }
        // Beds and doors are placed by their own helpers, whose result is returned; stairs, bars
        // and fences get their state from the cell and level.
        if (crafted && material.getBlock() instanceof AbstractBedBlock)
            return MicroBeds.place(player, level, cell, design, material, held);
        if (crafted && material.getBlock() instanceof DoorBlock)
            return MicroDoors.place(player, level, cell, design, material, held);
        if (crafted && material.getBlock() instanceof StairBlock)
            material = MicroStairs.placement(level, cell, material);
        if (crafted && (material.getBlock() instanceof IronBarsBlock || material.getBlock() instanceof FenceBlock))
            material = MicroConnections.placement(level, cell, material);
        // A design holding only the new cell gives the boxes that are tested against entities;
        // each box is moved to world space, and any entity inside blocks placement.
        MicroDesign candidate = MicroDesign.full(Blocks.AIR.defaultBlockState()).with(index, material)
                .shaped(index, crafted && MicroShapes.partial(material) || merge);
        for (var box : MicroGeometry.shape(candidate, true).toAabbs())
            if (!level.getEntities(null, box.move(pos.getX(), pos.getY(), pos.getZ())).isEmpty()) return InteractionResult.FAIL;
        MicroDesign updated = design.with(index, material).shaped(index, crafted && MicroShapes.partial(material) || merge);
        // The texture repair runs on the finished design; a false result from apply means the
        // limits refused it.
        if (!apply(level, pos, MicroMaterials.repairTexture(updated, index, level, pos))) {
            MicroLimits.deny(player);
            return InteractionResult.FAIL;
        }
        level.gameEvent(player, GameEvent.BLOCK_PLACE, MicroMachines.center(pos, index));
        // The machine is installed only after apply, since the entity may have been created by it.
        if (level.getBlockEntity(pos) instanceof MicroBlockEntity entity) MicroMachines.installed(entity, index, material, held);
        level.playSound(null, pos, material.getSoundType().getPlaceSound(), SoundSource.BLOCKS, .25F, 1.5F);
        if (!player.getAbilities().instabuild) held.shrink(1);
        return InteractionResult.SUCCESS;
    }
    public static int localIndex(Vec3 local) { return MicroDesign.index(clamp(local.x), clamp(local.y), clamp(local.z)); }
    /**
     * Scales a local coordinate to a cell along one axis and clamps it: 0.99999 * 16 floors to 15,
     * exactly 1.0 gives 16 and clamps to 15, and a small negative value floors to -1 and clamps to
     * 0.
     */
    private static int clamp(double value) { return Math.clamp((int)Math.floor(value * 16), 0, 15); }
    /**
     * Requires build permission, interaction rights at the position, the world border and the
     * build height range.
     */
    private static boolean editable(Player player, BlockPos pos) {
        return player.mayBuild() && player.level().mayInteract(player, pos) && player.level().getWorldBorder().isWithinBounds(pos) && !player.level().isOutsideBuildHeight(pos);
    }
    /**
     * Returns false when the limits reject the design or no micro block entity exists after
     * placement.
     */
    public static boolean apply(Level level, BlockPos pos, MicroDesign design) {
        if (!MicroLimits.edit(level, pos, design)) return false;
        // When a micro block is about to become all air, fluids are told about the old and new
        // designs first, while the old entity can still be read.
        if (level instanceof ServerLevel serverLevel && design.uniform() && design.base().isAir() && level.getBlockEntity(pos) instanceof MicroBlockEntity old)
            MicroFluids.changed(serverLevel, pos, old.design(), design);
        // A uniform design of a non-functional state that can be restored becomes that plain block
        // again, replacing the micro block and its entity.
        if (design.uniform() && !MicroMachines.functional(design.base()) && MicroMaterials.canRestore(design.base(), level, pos)) {
            level.setBlockAndUpdate(pos, design.base());
            return true;
        }
        if (!level.getBlockState(pos).is(LanraZo.MICRO_BLOCK)) level.setBlockAndUpdate(pos, LanraZo.MICRO_BLOCK.defaultBlockState());
        if (level.getBlockEntity(pos) instanceof MicroBlockEntity entity) { entity.setDesign(design); return true; }
        return false;
    }
    /**
     * Stacks that don't fit in the inventory are dropped at the player.
     */
    private static void give(Player player, ItemStack stack) { if (!player.getInventory().add(stack)) player.drop(stack, false, Prediction.SERVER_ONLY); }
}
