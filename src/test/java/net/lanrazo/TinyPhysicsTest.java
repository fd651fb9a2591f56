/*
 * Checks how the Shrinking effect scales a living entity's movement, knockback, fall damage,
 * climbing, sounds, particles and item wear by running each scenario once at full size and once
 * small. player builds a StandIn through ShrinkingTest.on(0) and shrinks its player only when
 * asked. spawn creates a mob, positions it, adds it to the level and shrinks it afterwards. motion
 * ticks a player twice, applies a setup and returns the motion after one more tick. Most
 * assertions compare the small result to the full-size one, often as a ratio of 1/16.
 */
package net.lanrazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.rabbit.Rabbit;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class TinyPhysicsTest {
    static void shrink(LivingEntity e) {
        // Duration -1 makes the effect infinite and amplifier 0 is its first level, so the entity
        // stays small for the whole test.
        e.addEffect(new MobEffectInstance(LanraZo.SHRINKING, -1, 0));
    }

    static StandIn player(boolean tiny) {
        var g = ShrinkingTest.on(0);
        if (tiny) shrink(g.player);
        return g;
    }

    static <T extends Mob> T spawn(StandIn g, net.minecraft.world.entity.EntityType<T> type, double x, double y, double z, boolean tiny) {
        // The mob is positioned before it is added, so it enters the level at the requested spot;
        // shrinking happens only once it is in the level.
        T mob = type.create(g.level, EntitySpawnReason.TRIGGERED);
        mob.setPos(x, y, z);
        g.level.addFreshEntity(mob);
        if (tiny) shrink(mob);
        return mob;
    }

    /** One tick of the player after setup, from standing on the floor; returns its motion. */
    static Vec3 motion(boolean tiny, Consumer<ServerPlayer> setup) {
        var g = player(tiny);
        // Two ticks run before the setup, so the single measured tick reacts to the setup's
        // changes alone.
        g.tick(2);
        setup.accept(g.player);
        g.tick(1);
        return g.player.getDeltaMovement();
    }

    static List<ClientboundSoundPacket> sounds(ServerPlayer p) {
        // Keeps only the sound packets queued on this player's connection, in sending order; every
        // other packet is dropped.
        return p.connection.sent.stream().filter(ClientboundSoundPacket.class::isInstance).map(ClientboundSoundPacket.class::cast).toList();
    }

    @Test
    void fallIsJudgedFiveTimesAndLandingSendsTinyParticles() {
        for (boolean tiny : new boolean[] {false, true}) {
            // Each size is dropped from one block up and given 60 ticks to land.
            var g = player(tiny);
            g.player.setPos(0.5, 1, 0.5);
            g.tick(60);
            // From 20 health, the small player ends at 18 after the one-block fall, while the
            // full-size player takes no damage.
            assertEquals(tiny ? 18 : 20, g.player.getHealth());
            var landing = g.player.connection.sent.stream().filter(ClientboundLevelParticlesPacket.class::isInstance).map(ClientboundLevelParticlesPacket.class::cast).toList();
            // Exactly one particle packet is expected, the one sent on landing.
            assertEquals(1, landing.size());
            assertEquals(tiny ? LanraZo.TINY_LANDING : ParticleTypes.BLOCK, landing.getFirst().particle().getType());
            // Small landing particles are placed 0.00625 above the feet; full-size ones sit
            // exactly at the feet.
            assertEquals(tiny ? 0.00625 : 0, landing.getFirst().y() - g.player.getY(), 1e-3);
        }
    }

    @Test
    void steeringJumpClimbAndKnockbackAreScaledForSmallPlayers() {
        Consumer<ServerPlayer> walk = p -> p.zza = 1;
        Consumer<ServerPlayer> glide = p -> { p.setPos(100.5, 50, 0.5); p.setOnGround(false); p.zza = 1; };
        Consumer<ServerPlayer> jump = p -> { p.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, 100, 0)); p.setJumping(true); };
        Consumer<ServerPlayer> sprintJump = jump.andThen(p -> p.setSprinting(true));
        Consumer<ServerPlayer> ladderUp = p -> { p.level().setBlockAndUpdate(BlockPos.ZERO, Blocks.LADDER.defaultBlockState()); p.setJumping(true); };
        Consumer<ServerPlayer> ladderDown = p -> { p.level().setBlockAndUpdate(new BlockPos(0, 3, 0), Blocks.LADDER.defaultBlockState()); p.setPos(0.5, 3.5, 0.5); p.setDeltaMovement(0, -0.1, 0); };
        // Walking forward, the small player's motion is 1.5625/16 = 0.09765625 of the full-size
        // motion, a little more than the 1/16 used for gliding and jumping.
        assertEquals(1.5625 / 16, motion(true, walk).z / motion(false, walk).z, 1e-6);
        // Gliding starts at height 50, well away from the floor, so only air steering acts, and it
        // is exactly 1/16.
        assertEquals(1 / 16.0, motion(true, glide).z / motion(false, glide).z, 1e-6);
        assertEquals(1 / 16.0, motion(true, jump).y / motion(false, jump).y, 1e-6);
        // The sprint-jump push is expected as 0.2 * 0.6 * 0.91 = 0.1092 at full size and 0.1092 /
        // 16 = 0.006825 when small.
        assertEquals(0.2 * 0.6 * 0.91 / 16, motion(true, sprintJump).z, 1e-6);
        assertEquals(0.2 * 0.6 * 0.91, motion(false, sprintJump).z, 1e-6);
        assertEquals(1 / 16.0, motion(true, ladderUp).y / motion(false, ladderUp).y, 1e-6);
        // Going down a ladder, the small player expects (-0.15/16 - 0.005) * 0.98 = -0.0140875,
        // where 0.005 is 0.08/16; the full-size player expects (-0.1 - 0.08) * 0.98 = -0.1764.
        assertEquals((-0.15 / 16 - 0.005) * 0.98, motion(true, ladderDown).y, 1e-6);
        assertEquals((-0.1 - 0.08) * 0.98, motion(false, ladderDown).y, 1e-6);
        for (boolean tiny : new boolean[] {false, true}) {
            var g = player(tiny);
            // The rabbit stands one block toward positive z from the player, so knockback from it
            // pushes the player toward negative z.
            var rabbit = spawn(g, EntityTypes.RABBIT, 0.5, 0, 1.5, false);
            g.player.setOnGround(true);
            // One point of fall-type damage with the rabbit as its source entity, so the hit
            // carries knockback away from the rabbit.
            g.player.hurtServer(g.level, new DamageSource(g.level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DamageTypes.FALL), rabbit), 1);
            var knock = g.player.getDeltaMovement();
            // Knockback is 0.4 up and 0.4 back at full size, and 0.4 / 16 = 0.025 each way when
            // small.
            assertEquals(tiny ? 0.025 : 0.4, knock.y, 1e-9);
            assertEquals(tiny ? -0.025 : -0.4, knock.z, 1e-9);
        }
    }

    @Test
    void smallEntitiesKeepSlowDriftAndSmallMobsSteerLessInTheAir() {
        for (boolean tiny : new boolean[] {false, true}) {
            var g = player(tiny);
            // Both rabbits have AI turned off: one is only given a slow sideways drift, the other
            // only a forward input through zza.
            var drifting = spawn(g, EntityTypes.RABBIT, 50.5, 50, 0.5, tiny);
            var steering = spawn(g, EntityTypes.RABBIT, 60.5, 50, 0.5, tiny);
            drifting.setNoAi(true);
            steering.setNoAi(true);
            g.player.setPos(70.5, 50, 0.5);
            g.tick(1);
            drifting.setDeltaMovement(0.002, 0, 0);
            g.player.setDeltaMovement(0.002, 0, 0);
            steering.zza = 1;
            g.tick(1);
            // After one tick the 0.002 drift survives as 0.002 * 0.91 = 0.00182 when small, but
            // drops to 0 at full size; the player behaves the same way.
            assertEquals(tiny ? 0.002 * 0.91 : 0, drifting.getDeltaMovement().x, 1e-9);
            assertEquals(tiny ? 0.002 * 0.91 : 0, g.player.getDeltaMovement().x, 1e-9);
            // Forward steering in the air gives 0.02 * 0.91 = 0.0182 at full size and 0.0182 / 16
            // = 0.0011375 when small.
            assertEquals(0.02 * 0.91 / (tiny ? 16 : 1), steering.getDeltaMovement().z, 1e-9);
        }
    }

    @Test
    void paddlingStrokesAndSwimmingAreScaledInWater() {
        // Makes a setup that fills the floor block and the block above it with the fluid, places
        // the player in it and clears its motion.
        Function<Block, Consumer<ServerPlayer>> in = fluid -> p -> {
            p.level().setBlockAndUpdate(BlockPos.ZERO, fluid.defaultBlockState());
            p.level().setBlockAndUpdate(BlockPos.ZERO.above(), fluid.defaultBlockState());
            p.setPos(0.5, 1, 0.5);
            p.setDeltaMovement(Vec3.ZERO);
        };
        Consumer<ServerPlayer> water = in.apply(Blocks.WATER), stroke = p -> { p.setJumping(true); p.zza = 1; };
        Consumer<ServerPlayer> paddle = water.andThen(stroke), lava = in.apply(Blocks.LAVA).andThen(stroke);
        Consumer<ServerPlayer> dive = water.andThen(p -> p.setShiftKeyDown(true));
        Consumer<ServerPlayer> swim = water.andThen(p -> { p.setSprinting(true); p.setXRot(30); });
        // Vertical motion must be 1/16 in all four setups; horizontal motion is compared only for
        // the two paddling strokes, and the == checks work because the same setup objects are in
        // the list.
        for (var setup : List.of(paddle, dive, swim, lava)) {
            Vec3 tiny = motion(true, setup), full = motion(false, setup);
            assertEquals(1 / 16.0, tiny.y / full.y, 1e-6);
            if (setup == paddle || setup == lava) assertEquals(1 / 16.0, tiny.z / full.z, 1e-6);
        }
    }

    @Test
    void smallPlayerClimbsGrippableWallsOnly() {
        // Four cases, log or stone wall, each at full size and small; only the small player
        // against the log is expected to rise.
        for (var wall : List.of(Blocks.OAK_LOG, Blocks.STONE)) for (boolean tiny : new boolean[] {false, true}) {
            var g = player(tiny);
            g.level.setBlockAndUpdate(new BlockPos(1, 0, 0), wall.defaultBlockState());
            g.level.setBlockAndUpdate(new BlockPos(1, 1, 0), wall.defaultBlockState());
            double half = g.player.getBbWidth() / 2;
            // The player stands 0.001 short of the wall face at x = 1 and faces positive x at yaw
            // -90, pressing forward and jump.
            g.player.setPos(1 - half - 0.001, 0.5, 0.5);
            g.player.setYRot(-90);
            g.player.zza = 1;
            g.player.setJumping(true);
            g.tick(1);
            boolean climbs = tiny && wall == Blocks.OAK_LOG;
            assertEquals(climbs, g.player.getDeltaMovement().y > 0, wall + " tiny " + tiny);
            // The climb rises by (0.025 - 0.005) * 0.98 = 0.0196 in the tick.
            if (climbs) assertEquals((0.025 - 0.005) * 0.98, g.player.getDeltaMovement().y, 1e-9);
        }
    }

    @Test
    void elytraWearsFourTimesSlowerWhenSmall() {
        for (boolean tiny : new boolean[] {false, true}) {
            var g = player(tiny);
            // The small player wears a micro-marked elytra; the full-size player wears a plain
            // one.
            g.player.setItemSlot(EquipmentSlot.CHEST, tiny ? MicroItems.mark(new ItemStack(Items.ELYTRA)) : new ItemStack(Items.ELYTRA));
            g.player.setPos(100, 200, 0);
            g.player.startFallFlying();
            // After 79 ticks of gliding the plain elytra has 3 damage and the marked one none; the
            // 80th tick brings them to 4 and 1.
            g.tick(79);
            assertEquals(tiny ? 0 : 3, g.player.getItemBySlot(EquipmentSlot.CHEST).get(DataComponents.DAMAGE));
            g.tick(1);
            assertEquals(tiny ? 1 : 4, g.player.getItemBySlot(EquipmentSlot.CHEST).get(DataComponents.DAMAGE));
        }
    }

    @Test
    void smallPlayersStepsAreMicroFootstepsInsteadOfVanillaOnes() {
        for (boolean tiny : new boolean[] {false, true}) {
            var g = player(tiny);
            g.tick(1);
            g.player.zza = 1;
            // The small player walks 120 ticks against 15 at full size, enough for at least one
            // step sound either way.
            g.tick(tiny ? 120 : 15);
            var steps = sounds(g.player);
            assertFalse(steps.isEmpty());
            float pitch = Blocks.STONE.defaultBlockState().getSoundType().getPitch();
            // Every step sound uses the stone sound type's pitch, multiplied by 1.25 when small.
            for (var s : steps) assertEquals(tiny ? pitch * 1.25F : pitch, s.pitch(), 1e-6, "tiny " + tiny);
        }
    }

    @Test
    void smallMobsWalkFollowTemptersAndJumpOnlyOverOneCellSteps() {
        for (boolean tiny : new boolean[] {false, true}) {
            // The player stays full size in both cases; only the rabbit is shrunk.
            var g = player(false);
            g.player.setPos(2.5, 0, 0.5);
            // The carrot tempts the rabbit, which starts two blocks toward negative x from the
            // player.
            g.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CARROT));
            Rabbit rabbit = spawn(g, EntityTypes.RABBIT, 0.5, 0, 0.5, tiny);
            g.tick(1);
            // The tempted rabbit's forward input equals its speed, multiplied by 16 when small.
            assertEquals(rabbit.getSpeed() * (tiny ? 16 : 1), rabbit.zza, 1e-6);
            g.tick(20);
            // Full size, the tempted rabbit stops 2.5 away; small, it walks up to the player.
            assertEquals(tiny, rabbit.getX() > 1.5, "tiny " + tiny);
        }
        // A small rabbit standing on farmland paths onto a stone block one cell higher; the wall
        // case adds a second stone on top, making the step two blocks high.
        for (boolean wall : new boolean[] {false, true}) {
            var g = player(false);
            g.level.setBlockAndUpdate(new BlockPos(0, 0, 0), Blocks.FARMLAND.defaultBlockState());
            g.level.setBlockAndUpdate(new BlockPos(1, 0, 0), Blocks.STONE.defaultBlockState());
            if (wall) g.level.setBlockAndUpdate(new BlockPos(1, 1, 0), Blocks.STONE.defaultBlockState());
            Rabbit rabbit = spawn(g, EntityTypes.RABBIT, 0.9, 15 / 16.0, 0.5, true);
            rabbit.getNavigation().moveTo(1.5, 1, 0.5, 1.0);
            g.tick(60);
            // Without the extra stone the rabbit reaches x > 1 within 60 ticks; with the two-high
            // wall it stays behind.
            assertEquals(!wall, rabbit.getX() > 1, "wall " + wall);
        }
    }

    @Test
    void villagerRopeDragonPartsAndShrinkingParticlesFollowTheSize() {
        for (boolean tiny : new boolean[] {false, true}) {
            var g = player(false);
            var villager = spawn(g, EntityTypes.VILLAGER, 0.5, 0, 0.5, tiny);
            g.tick(1);
            // The rope hold point is 1 up and 0.2 forward at full size, and 1/16 of each, 0.0625
            // and 0.0125, when small.
            assertEquals(new Vec3(0.5, tiny ? 0.0625 : 1, 0.5 + (tiny ? 0.0125 : 0.2)), villager.getRopeHoldPosition(1));
            var dragon = spawn(g, EntityTypes.ENDER_DRAGON, 0.5, 50, 0.5, tiny);
            // The dragon's sub-entity at index 2 is 5 wide at full size and 5/16 small.
            assertEquals(tiny ? 5 / 16.0 : 5, dragon.getSubEntities()[2].getBbWidth(), 1e-6);
            // Shrinking given with visible particles shows none; another effect shows its own.
            g.player.addEffect(new MobEffectInstance(tiny ? LanraZo.SHRINKING : MobEffects.SPEED, 100, 0));
            g.tick(1);
            assertEquals(tiny, Shrinking.isSmall(g.player));
            // The first size only gets Speed, whose particles are listed; the second only gets
            // Shrinking, which must list none.
            assertEquals(tiny ? List.of() : List.of(MobEffects.SPEED), g.player.getEffectParticles());
        }
    }

    @Test
    void fullSizeMobOnASmallPlayerTramplesItOncePerSecond() {
        // The small player and a full-size rabbit with no AI are both put back on the same spot
        // every tick, so they overlap for all 40 ticks.
        var g = player(true);
        var rabbit = spawn(g, EntityTypes.RABBIT, 0.5, 0, 0.5, false);
        rabbit.setNoAi(true);
        for (int i = 0; i < 40; i++) {
            g.player.setPos(0.5, 0, 0.5);
            rabbit.setPos(0.5, 0, 0.5);
            g.tick(1);
        }
        // Two trampling hits of 4 in 40 ticks leave 20 - 2 * 4 = 12 health.
        assertEquals(20 - 2 * 4, g.player.getHealth());
        // The last damage uses the mod's trampled damage type and names the rabbit as its source
        // entity.
        assertTrue(g.player.getLastDamageSource().is(net.minecraft.resources.ResourceKey.create(Registries.DAMAGE_TYPE, LanraZo.id("trampled"))));
        assertEquals(rabbit, g.player.getLastDamageSource().getEntity());
    }

    @Test
    void onlyGroundedFullSizeMobsTrampleAndOnlySmallPlayers() {
        // A small rabbit, a rabbit in the air, and a full-size player never give trampling damage.
        for (int c = 0; c < 3; c++) {
            // Case 0 pairs a small rabbit with a small player, case 1 a full-size rabbit held at y
            // 0.05 with a small player, and case 2 a full-size rabbit with a full-size player.
            var g = player(c != 2);
            var rabbit = spawn(g, EntityTypes.RABBIT, 0.5, c == 1 ? 0.05 : 0, 0.5, c == 0);
            rabbit.setNoAi(true);
            // With gravity at 0 the case-1 rabbit stays hovering at 0.05 instead of landing.
            rabbit.getAttribute(Attributes.GRAVITY).setBaseValue(0);
            for (int i = 0; i < 3; i++) {
                g.player.setPos(0.5, 0, 0.5);
                g.tick(1);
            }
            assertEquals(20, g.player.getHealth(), "case " + c);
        }
    }
}
