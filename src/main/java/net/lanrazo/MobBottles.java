/*
 * Lets a player capture a vanilla mob that has the shrinking effect in a glass bottle and later
 * release it. The use-entity callback registered in init calls capture, which saves the mob's data
 * into the CAPTIVE component of a one-per-stack bottle item and removes the mob. release reads
 * that data back through read, checks for a duplicate UUID, a free spot and the world border, and
 * adds the mob to the level. scale and tick apply and remove the same tiny_mob attribute modifiers
 * that isSmall checks. tick must run on each mob so a mob whose effect ran out can grow back.
 */
package net.lanrazo;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntitySpawnRequest;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.rabbit.Rabbit;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.EnderDragonPart;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;

public final class MobBottles {
    /**
     * Holds the captured mob's saved entity tag; it is stored with the item and synced to clients.
     */
    public static final DataComponentType<CustomData> CAPTIVE = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE, LanraZo.id("captive"),
            DataComponentType.<CustomData>builder().persistent(CustomData.CODEC)
                    .networkSynchronized(CustomData.STREAM_CODEC).build());
    public static final BottleBlock BLOCK = Registry.register(BuiltInRegistries.BLOCK, LanraZo.id("mob_bottle"),
            new BottleBlock(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK,
            LanraZo.id("mob_bottle"))).strength(0.3F).noOcclusion().pushReaction(PushReaction.IMMOVEABLE)));
    public static final BlockEntityType<BottleBlockEntity> BLOCK_ENTITY = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, LanraZo.id("mob_bottle"),
            FabricBlockEntityTypeBuilder.create(BottleBlockEntity::new, BLOCK).build());
    /**
     * Stacks to 1, so each bottle stack carries exactly one captive tag.
     */
    public static final Item ITEM = Registry.register(BuiltInRegistries.ITEM, LanraZo.id("mob_bottle"),
            new BottleItem(BLOCK, new Item.Properties().setId(ResourceKey.create(Registries.ITEM,
            LanraZo.id("mob_bottle"))).stacksTo(1)));
    public static final EntityType<ThrownMobBottle> PROJECTILE = Registry.register(
            BuiltInRegistries.ENTITY_TYPE, LanraZo.id("thrown_mob_bottle"),
            EntityType.Builder.<ThrownMobBottle>of(ThrownMobBottle::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F).clientTrackingRange(4).updateInterval(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, LanraZo.id("thrown_mob_bottle"))));
    /**
     * Hostile and villager-like vanilla path names that may be bottled; PASSIVES is checked the
     * same way.
     */
    private static final Set<String> TYPES = Set.of("creeper", "zombie", "husk", "drowned", "zombie_villager",
            "skeleton", "stray", "parched", "bogged", "wither_skeleton", "piglin", "piglin_brute",
            "zombified_piglin", "pillager", "vindicator", "evoker", "illusioner", "witch", "villager",
            "wandering_trader", "enderman");
    private static final Set<String> PASSIVES = Set.of("allay", "armadillo", "axolotl", "bat", "camel", "cat",
            "chicken", "cod", "copper_golem", "cow", "donkey", "fox", "frog", "glow_squid", "happy_ghast", "horse",
            "mooshroom", "mule", "ocelot", "parrot", "pig", "pufferfish", "rabbit", "salmon", "sheep",
            "skeleton_horse", "sniffer", "snow_golem", "squid", "strider", "tadpole", "tropical_fish", "turtle");
    private static final Identifier SCALE = LanraZo.id("tiny_mob");
    /**
     * Attributes rescaled for tiny mobs; any the mob lacks are skipped in scale.
     */
    private static final List<Holder<Attribute>> ATTRIBUTES = List.of(Attributes.SCALE, Attributes.MOVEMENT_SPEED,
            Attributes.FLYING_SPEED, Attributes.JUMP_STRENGTH, Attributes.GRAVITY, Attributes.STEP_HEIGHT);

    /**
     * The evil rabbit variant is rejected first. Otherwise only Mob instances in the minecraft
     * namespace whose path is in TYPES or PASSIVES qualify, so modded mobs with the same path are
     * refused.
     */
    public static boolean allowed(Entity entity) {
        if (entity instanceof Rabbit rabbit && rabbit.getVariant() == Rabbit.Variant.EVIL) {
            return false;
        }
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return entity instanceof Mob && id.getNamespace().equals("minecraft")
                && (TYPES.contains(id.getPath()) || PASSIVES.contains(id.getPath()));
    }

    public static boolean isSmall(Mob mob) {
        AttributeInstance instance = mob.getAttribute(Attributes.SCALE);
        return instance != null && instance.hasModifier(SCALE);
    }

    /**
     * The old modifier is removed before any new one is added, so repeated calls never stack. With
     * ADD_MULTIPLIED_TOTAL, -0.9375 multiplies each total by 0.0625; for example, scale 1.0
     * becomes 0.0625, which is one sixteenth. Calling with tiny false just strips the modifier.
     */
    public static void scale(Mob mob, boolean tiny) {
        for (Holder<Attribute> type : ATTRIBUTES) {
            AttributeInstance instance = mob.getAttribute(type);
            if (instance != null) {
                instance.removeModifier(SCALE);
                if (tiny) {
                    instance.addPermanentModifier(new AttributeModifier(SCALE, -0.9375D,
                            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                }
            }
        }
        // Bounding boxes are cached, so they must be rebuilt after the scale change. Dragon parts
        // have their own boxes and are refreshed separately.
        mob.refreshDimensions();
        if (mob instanceof EnderDragon dragon) {
            for (EnderDragonPart part : dragon.getSubEntities()) {
                part.refreshDimensions();
            }
        }
        // Clears fall distance so that a fall counted before the resize is not carried over.
        mob.fallDistance = 0D;
    }

    /**
     * Server-only. A mob with the effect but no modifier is shrunk. A tiny mob without the effect
     * is grown back, unless it would collide with something.
     */
    public static void tick(Mob mob) {
        if (mob.level().isClientSide()) {
            return;
        }
        AttributeInstance instance = mob.getAttribute(Attributes.SCALE);
        boolean small = instance != null && instance.hasModifier(SCALE);
        if (mob.hasEffect(LanraZo.SHRINKING)) {
            if (!small) {
                scale(mob, true);
            }
            MicroSignals.moved(mob);
        } else if (small) {
            Vec3 old = mob.position();
            scale(mob, false);
            // The full-size box is tested at the old position first, and the search runs only when
            // that spot is blocked.
            if (!mob.level().noCollision(mob)) {
                // Look for a nearby free spot for the full-size mob; otherwise keep it tiny a little longer.
                boolean fit = false;
                // Tries up to 75 offsets: y from 0 to 2, and x and z from -2 to 2. A candidate
                // needs to be inside the world border and free of collisions, and the first one
                // that fits wins.
                for (int y = 0; y <= 2 && !fit; y++) {
                    for (int x = -2; x <= 2 && !fit; x++) {
                        for (int z = -2; z <= 2 && !fit; z++) {
                            mob.setPos(old.add(x, y, z));
                            fit = mob.level().getWorldBorder().isWithinBounds(mob.getBoundingBox()) && mob.level()
                                    .noCollision(mob);
                        }
                    }
                }
                // The mob goes back to its old position and tiny size, and gets a 20-tick hidden
                // shrinking effect, so growth is tried again once that effect expires.
                if (!fit) {
                    mob.setPos(old);
                    scale(mob, true);
                    mob.addEffect(new MobEffectInstance(LanraZo.SHRINKING, 20, 0, false, false, true));
                }
            }
        }
    }

    /**
     * Returns EMPTY without touching the mob if any check fails or saving fails. On success the
     * mob is discarded, so the caller must keep the returned stack.
     */
    public static ItemStack capture(Mob mob) {
        if (!allowed(mob) || mob.isRemoved() || !mob.isAlive() || !mob.hasEffect(LanraZo.SHRINKING)
                || mob.isPassenger() || mob.isVehicle() || mob.isLeashed()) {
            return ItemStack.EMPTY;
        }
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, mob.registryAccess());
        if (!mob.save(output)) {
            return ItemStack.EMPTY;
        }
        CompoundTag tag = output.buildResult();
        // Riders are dropped from the tag so that only the one mob is stored.
        tag.remove("Passengers");
        ItemStack stack = new ItemStack(ITEM);
        stack.set(CAPTIVE, CustomData.of(tag));
        // The mob's custom name is copied to the bottle item's display name.
        if (mob.hasCustomName()) {
            stack.set(DataComponents.CUSTOM_NAME, mob.getCustomName());
        }
        mob.discard();
        return stack;
    }

    /**
     * Works on a copy so the stack's component is left unchanged. Passengers is stripped again
     * because the tag may come from any stack, not only from capture.
     */
    public static Entity read(CustomData data, Level level) {
        CompoundTag tag = data.copyTag();
        tag.remove("Passengers");
        return EntityType.loadEntityRecursive(tag, level, new EntitySpawnRequest(EntitySpawnReason.LOAD, false),
                entity -> entity);
    }

    public static boolean release(ServerLevel level, ItemStack stack, Vec3 point) {
        return release(level, stack, point, false);
    }

    /**
     * The stack is never consumed here, so callers decide what happens to it. A tiny release needs
     * the saved mob to still have shrinking. A normal release strips the effect and restores full
     * size.
     */
    public static boolean release(ServerLevel level, ItemStack stack, Vec3 point, boolean tiny) {
        CustomData data = stack.get(CAPTIVE);
        if (data == null) {
            return false;
        }
        Entity entity = read(data, level);
        if (!(entity instanceof Mob mob) || !allowed(mob)) {
            return false;
        }
        // The saved tag keeps the mob's UUID, so release is refused while a live entity with that
        // UUID is in the level.
        Entity existing = level.getEntity(mob.getUUID());
        if (existing != null && !existing.isRemoved()) {
            return false;
        }
        if (tiny && !mob.hasEffect(LanraZo.SHRINKING)) {
            return false;
        }
        if (!tiny) {
            mob.removeEffect(LanraZo.SHRINKING);
        }
        scale(mob, tiny);
        mob.setDeltaMovement(Vec3.ZERO);
        mob.setPos(point);
        // Placement fails, and the mob is not added, if the box crosses the world border or
        // collides with something.
        return level.getWorldBorder().isWithinBounds(mob.getBoundingBox()) && level.noCollision(mob)
                && level.addFreshEntity(mob);
    }

    public static void init() {
        // Acts only when a glass bottle is used on an allowed mob that has shrinking. The Mob cast
        // is safe because allowed has already required a Mob.
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            if (!player.getItemInHand(hand).is(Items.GLASS_BOTTLE) || !allowed(entity)
                    || !((Mob) entity).hasEffect(LanraZo.SHRINKING)) {
                return InteractionResult.PASS;
            }
            if (player.isSpectator()) {
                return InteractionResult.PASS;
            }
            // The client reports success without capturing anything, and the server does the real
            // capture.
            if (level.isClientSide()) {
                return InteractionResult.SUCCESS;
            }
            ItemStack bottle = capture((Mob) entity);
            if (bottle.isEmpty()) {
                return InteractionResult.FAIL;
            }
            // One glass bottle is used up. The filled bottle goes into the emptied hand, otherwise
            // into the inventory, otherwise it is dropped at the player.
            ItemStack held = player.getItemInHand(hand);
            held.shrink(1);
            if (held.isEmpty()) {
                player.setItemInHand(hand, bottle);
            } else if (!player.getInventory().add(bottle)) {
                player.spawnAtLocation((ServerLevel) level, bottle);
            }
            return InteractionResult.SUCCESS;
        });
    }
}
