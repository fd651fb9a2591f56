/*
 * Drives the mob-bottle features end to end on a freshly booted server, with no mocks. A shrinking
 * effect makes a mob tiny, and a glass bottle used on a tiny mob captures it into a filled bottle.
 * That bottle's captive data component holds the mob's saved tag and name. The filled bottle can
 * release the mob tiny by sneak-use, throw it so it lands full size, or be placed as a block that
 * keeps the captive. Tests build the ground with floor(), capture with captured(), act through the
 * player's game mode and advance time with game.tick.
 */
package net.lanrazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ServerboundPickItemFromBlockPacket;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.rabbit.Rabbit;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class MobBottlesTest {
	/**
	 * JUnit makes a new test instance for each test method, so every test gets its own server,
	 * level and player and no entities carry over.
	 */
	private final StandIn game = new StandIn();

	/**
	 * Spawns a rabbit at the given position; a shrinkTicks of zero or less leaves it at normal
	 * size, so it can be refused as not small.
	 */
	private Rabbit rabbit(double x, double y, double z, int shrinkTicks) {
		Rabbit rabbit = new Rabbit(EntityTypes.RABBIT, game.level);
		rabbit.setPos(x, y, z);
		game.level.addFreshEntity(rabbit);
		if (shrinkTicks > 0) rabbit.addEffect(new MobEffectInstance(LanraZo.SHRINKING, shrinkTicks, 0));
		return rabbit;
	}

	/**
	 * A 9 by 9 stone floor at y 63 around the origin, so mobs and released captives stand at y 64.
	 */
	private void floor() {
		for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) game.level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
	}

	/**
	 * Captures a rabbit shrunk for 600 ticks, long enough not to grow back during a test, and
	 * returns what the player then holds: the filled bottle from a single glass bottle. A null
	 * name leaves the rabbit unnamed.
	 */
	private ItemStack captured(String name) {
		Rabbit rabbit = rabbit(0.5, 64, 0.5, 600);
		if (name != null) rabbit.setCustomName(Component.literal(name));
		game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLASS_BOTTLE));
		assertEquals(InteractionResult.SUCCESS, game.player.gameMode.interact(rabbit, InteractionHand.MAIN_HAND));
		// One tick lets the level process the capture, including the rabbit's removal, before the
		// hand is read.
		game.tick(1);
		return game.player.getMainHandItem();
	}

	/**
	 * Clicks the centre of the top face of the given block, so whatever is placed or released goes
	 * into the cell above it.
	 */
	private InteractionResult useOnTop(BlockPos below) {
		return game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(below).add(0, 0.5, 0), Direction.UP, below, false));
	}

	/**
	 * Lists the level's entities of one class; tests count captives, projectiles and drops with
	 * it.
	 */
	private <T extends Entity> java.util.List<T> all(Class<T> type) {
		return game.level.getEntitiesOfClass(type, null);
	}

	@Test
	void shrinkingEffectMakesAMobTinyUntilItEnds() {
		floor();
		Rabbit rabbit = rabbit(0.5, 64, 0.5, 40);
		// 0.0625 is 1/16 of full size, applied as soon as the effect is added.
		assertEquals(0.0625F, rabbit.getScale());
		game.tick(20);
		assertEquals(0.0625F, rabbit.getScale());
		// 45 ticks in all pass a 40-tick effect, so the rabbit is back at scale 1.
		game.tick(25);
		assertFalse(rabbit.hasEffect(LanraZo.SHRINKING));
		assertEquals(1.0F, rabbit.getScale());
	}

	@Test
	void glassBottleCapturesAShrunkMob() {
		floor();
		ItemStack bottle = captured("Bun");
		assertTrue(bottle.is(MobBottles.ITEM));
		assertEquals("minecraft:rabbit", bottle.get(MobBottles.CAPTIVE).copyTag().getString("id").orElseThrow());
		assertEquals("Bun", bottle.get(MobBottles.CAPTIVE).copyTag().getString("CustomName").orElseThrow());
		assertEquals(Component.literal("Bun"), bottle.get(DataComponents.CUSTOM_NAME));
		// The captured rabbit is gone from the level, not just copied.
		assertTrue(all(Rabbit.class).isEmpty());
	}

	@Test
	void sneakUseReleasesTheMobTiny() {
		floor();
		captured("Bun");
		game.player.setShiftKeyDown(true);
		// Sneaking makes the use release the captive instead of placing the bottle as a block.
		assertEquals(InteractionResult.SUCCESS, useOnTop(new BlockPos(2, 63, 2)));
		Rabbit rabbit = all(Rabbit.class).getFirst();
		assertEquals(Component.literal("Bun"), rabbit.getCustomName());
		// The rabbit appears above the top face of stone at (2, 63, 2), centred on the cell above
		// it, and keeps its name and its shrinking.
		assertEquals(new Vec3(2.5, 64.125, 2.5), rabbit.position());
		assertTrue(rabbit.hasEffect(LanraZo.SHRINKING));
		assertEquals(0.0625F, rabbit.getScale());
		// Releasing hands back an empty glass bottle.
		assertTrue(game.player.getMainHandItem().is(Items.GLASS_BOTTLE));
	}

	@Test
	void thrownBottleReleasesTheMobAtFullSize() {
		floor();
		captured(null);
		game.player.setPos(0.5, 64, 0.5);
		// A pitch of 60 aims the throw down at the floor near the player.
		game.player.setXRot(60);
		assertEquals(InteractionResult.SUCCESS, game.player.gameMode.useItem(InteractionHand.MAIN_HAND));
		// Throwing uses up the only filled bottle in hand.
		assertTrue(game.player.getMainHandItem().isEmpty());
		assertEquals(1, all(ThrownMobBottle.class).size());
		assertTrue(game.player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSoundPacket));
		// Within 20 ticks the bottle lands, the projectile is removed and the rabbit appears
		// without shrinking.
		game.tick(20);
		assertTrue(all(ThrownMobBottle.class).isEmpty());
		Rabbit rabbit = all(Rabbit.class).getFirst();
		assertFalse(rabbit.hasEffect(LanraZo.SHRINKING));
		assertEquals(1.0F, rabbit.getScale());
		assertTrue(rabbit.getY() >= 64);
	}

	@Test
	void filledBottlePlacesAsABlockThatKeepsItsCaptive() {
		floor();
		ItemStack bottle = captured(null);
		var captive = bottle.get(MobBottles.CAPTIVE);
		BlockPos pos = new BlockPos(0, 64, 2);
		// Without sneaking, a filled bottle places as a block in the cell above the clicked one.
		assertEquals(InteractionResult.SUCCESS, useOnTop(pos.below()));
		// With the player's default yaw the block is expected to face north.
		assertEquals(Direction.NORTH, game.level.getBlockState(pos).getValue(BottleBlock.FACING));
		BottleBlockEntity be = (BottleBlockEntity) game.level.getBlockEntity(pos);
		assertEquals(captive, be.captive);
		// One tick lets the block entity's data go out to the client; the packet must carry the
		// Captive tag so the client can show what the bottle holds.
		game.tick(1);
		assertTrue(game.player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundBlockEntityDataPacket d && d.pos().equals(pos) && d.tag().get("Captive") != null));
		// Breaking the block drops an item whose captive still equals the original.
		assertTrue(game.player.gameMode.destroyBlock(pos));
		ItemEntity drop = all(ItemEntity.class).getFirst();
		assertEquals(captive, drop.getItem().get(MobBottles.CAPTIVE));
	}

	@Test
	void tinyMobGrowsOnlyWhereItFitsAndBossesAcceptShrinking() {
		floor();
		// Fills x -3 to 2, y 64 to 66, z -2 to 2 with stone, leaving only the cell (0, 64, 0) open
		// for a tiny rabbit.
		for (int x = -3; x <= 2; x++) for (int y = 64; y <= 66; y++) for (int z = -2; z <= 2; z++)
			if (x != 0 || y != 64 || z != 0) game.level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
		Rabbit rabbit = rabbit(0.02, 64, 0.5, 5);
		Vec3 old = rabbit.position();
		// The five-tick effect ends during these eight ticks, but no spot in the box gives a
		// full-size rabbit room.
		game.tick(8);
		// No spot of the 75 fits: the mob stays tiny where it was and gets 20 more ticks.
		assertEquals(0.0625F, rabbit.getScale());
		assertEquals(old, rabbit.position());
		assertTrue(rabbit.getEffect(LanraZo.SHRINKING).getDuration() <= 20);
		// Clearing these two neighbouring blocks opens a pocket one level up toward negative x.
		game.level.removeBlock(new BlockPos(-2, 65, -2), false);
		game.level.removeBlock(new BlockPos(-3, 65, -2), false);
		// Within 22 ticks the renewed effect of at most 20 ticks ends again, and this time the
		// rabbit grows into the opened pocket without overlapping any block.
		game.tick(22);
		assertEquals(1.0F, rabbit.getScale());
		assertTrue(game.level.noCollision(rabbit));
		assertTrue(rabbit.getY() >= 65 && rabbit.getX() < -1, rabbit.position().toString());

		// Both bosses must take shrinking even though they refuse other effects, such as jump
		// boost below.
		for (Mob boss : new Mob[] { new WitherBoss(EntityTypes.WITHER, game.level), new EnderDragon(EntityTypes.ENDER_DRAGON, game.level) }) {
			assertTrue(boss.addEffect(new MobEffectInstance(LanraZo.SHRINKING, 100, 0)));
			assertEquals(0.0625F, boss.getScale());
			// A shorter shrinking is refused and leaves the running 100-tick duration in place.
			assertFalse(boss.addEffect(new MobEffectInstance(LanraZo.SHRINKING, 50, 0)));
			assertEquals(100, boss.getEffect(LanraZo.SHRINKING).getDuration());
			assertFalse(boss.addEffect(new MobEffectInstance(net.minecraft.world.effect.MobEffects.JUMP_BOOST, 100, 0)));
		}
	}

	@Test
	void captureRefusesMobsThatAreNotAllowedShrunkOrFree() {
		// The plain rabbit is not shrunk, the evil one is shrunk but of a refused variant, and the
		// leashed one is shrunk and allowed but not free.
		Rabbit plain = rabbit(0.5, 64, 0.5, 0), evil = rabbit(1.5, 64, 0.5, 600), leashed = rabbit(2.5, 64, 0.5, 600);
		evil.setVariant(Rabbit.Variant.EVIL);
		leashed.leashHolder = game.player;
		WitherBoss wither = new WitherBoss(EntityTypes.WITHER, game.level);
		game.level.addFreshEntity(wither);
		wither.addEffect(new MobEffectInstance(LanraZo.SHRINKING, 600, 0));
		game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLASS_BOTTLE, 3));
		// Mobs that may not be bottled give PASS, leaving the interaction to other handlers.
		for (Mob mob : new Mob[] { plain, evil, wither }) assertEquals(InteractionResult.PASS, game.player.gameMode.interact(mob, InteractionHand.MAIN_HAND));
		// A leash makes capture fail outright; none of the refusals spends a bottle or removes a
		// mob.
		assertEquals(InteractionResult.FAIL, game.player.gameMode.interact(leashed, InteractionHand.MAIN_HAND));
		assertEquals(3, game.player.getMainHandItem().getCount());
		assertEquals(4, all(Mob.class).size());

		// With bottles left over, the filled bottle goes to the inventory.
		leashed.leashHolder = null;
		assertEquals(InteractionResult.SUCCESS, game.player.gameMode.interact(leashed, InteractionHand.MAIN_HAND));
		assertEquals(2, game.player.getMainHandItem().getCount());
		// Slot 0 still holds the two remaining glass bottles, so the filled one lands in slot 1,
		// the next free slot.
		assertTrue(game.player.getInventory().getItem(1).is(MobBottles.ITEM));
		assertTrue(leashed.isRemoved());
	}

	@Test
	void tinyReleaseInTheAirAndItsRefusals() {
		floor();
		// The copy holds the same captive and is kept for the refusal checks below.
		ItemStack bottle = captured(null), copy = bottle.copy();
		game.player.setShiftKeyDown(true);
		game.player.setPos(0.5, 64, 0.5);
		assertEquals(InteractionResult.SUCCESS, game.player.gameMode.useItem(InteractionHand.MAIN_HAND));
		Rabbit rabbit = all(Rabbit.class).getFirst();
		// Sneak-use with no block targeted releases the rabbit half a block in front of the eyes
		// along positive z, where the default yaw looks.
		assertEquals(game.player.getEyePosition().add(0, 0, 0.5), rabbit.position());
		assertEquals(0.0625F, rabbit.getScale());
		assertTrue(game.player.getMainHandItem().is(Items.GLASS_BOTTLE));

		// The same contents again while the mob lives, inside a block, or an empty bottle: nothing happens.
		game.player.setItemInHand(InteractionHand.MAIN_HAND, copy);
		// The copy's rabbit is still alive in the level, so it cannot be released a second time.
		assertEquals(InteractionResult.FAIL, useOnTop(new BlockPos(2, 63, 2)));
		rabbit.discard();
		game.tick(1);
		// With the rabbit gone, a stone block now fills the cell the release would use.
		game.level.setBlockAndUpdate(new BlockPos(2, 64, 2), Blocks.STONE.defaultBlockState());
		assertEquals(InteractionResult.FAIL, useOnTop(new BlockPos(2, 63, 2)));
		// A failed release leaves the filled bottle in hand unchanged.
		assertEquals(copy, game.player.getMainHandItem());
		game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MobBottles.ITEM));
		// A mob bottle with no captive has nothing to release, even in the air.
		assertEquals(InteractionResult.FAIL, game.player.gameMode.useItem(InteractionHand.MAIN_HAND));
		assertTrue(all(Rabbit.class).isEmpty());
	}

	@Test
	void thrownBottleHitsEntitiesAndDropsWhenItCannotRelease() {
		// No floor is built here: the thrown bottle either hits the wither or falls into empty
		// space.
		ItemStack bottle = captured(null), copy = bottle.copy();
		game.player.setPos(0.5, 64, 0.5);
		WitherBoss wither = new WitherBoss(EntityTypes.WITHER, game.level);
		wither.setPos(0.5, 64, 3.5);
		game.level.addFreshEntity(wither);
		game.player.gameMode.useItem(InteractionHand.MAIN_HAND);
		game.tick(6);
		Rabbit rabbit = all(Rabbit.class).getFirst();
		// The bottle stops at the wither, so the rabbit lands just in front of it rather than
		// behind it at z 3.5.
		assertTrue(rabbit.getZ() > 2.5 && rabbit.getZ() < 3.05, rabbit.position().toString());
		assertEquals(1.0F, rabbit.getScale());

		// The released mob still lives, so a copy thrown at it cannot release: the bottle drops.
		game.player.setItemInHand(InteractionHand.MAIN_HAND, copy.copy());
		// The copy's captive is the rabbit still in the level, so the throw cannot release it and
		// drops the bottle as an item instead.
		game.player.gameMode.useItem(InteractionHand.MAIN_HAND);
		game.tick(6);
		assertEquals(1, all(Rabbit.class).size());
		assertEquals(copy.get(MobBottles.CAPTIVE), all(ItemEntity.class).getFirst().getItem().get(MobBottles.CAPTIVE));

		// Thrown backwards into the void it never hits, and drops after 200 ticks.
		wither.discard();
		rabbit.discard();
		// Facing backwards, along negative z, the throw meets neither entity nor block.
		game.player.setYRot(180);
		game.player.setItemInHand(InteractionHand.MAIN_HAND, copy);
		game.player.gameMode.useItem(InteractionHand.MAIN_HAND);
		// The projectile is still in flight after 200 ticks.
		game.tick(200);
		assertEquals(1, all(ThrownMobBottle.class).size());
		game.tick(2);
		assertTrue(all(ThrownMobBottle.class).isEmpty());
		// The earlier drop plus this one: the flight ended without releasing a rabbit and dropped
		// the bottle.
		assertEquals(2, all(ItemEntity.class).size());
		assertTrue(all(Rabbit.class).isEmpty());
		game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MobBottles.ITEM));
		assertEquals(InteractionResult.FAIL, game.player.gameMode.useItem(InteractionHand.MAIN_HAND));
	}

	@Test
	void bottleBlockSavesLoadsAndIsPickedButAnEmptyBottleDoesNotPlace() {
		floor();
		ItemStack bottle = captured(null);
		BlockPos pos = new BlockPos(1, 64, 1);
		// A yaw of 90 is expected to give a block facing east.
		game.player.setYRot(90);
		useOnTop(pos.below());
		assertEquals(Direction.EAST, game.level.getBlockState(pos).getValue(BottleBlock.FACING));
		BottleBlockEntity be = (BottleBlockEntity) game.level.getBlockEntity(pos);
		BottleBlockEntity loaded = new BottleBlockEntity(pos, be.getBlockState());
		// Round-trips the block entity through its saved tag to show the captive is written and
		// read back.
		loaded.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, game.level.registryAccess(), be.saveWithoutMetadata(game.level.registryAccess())));
		assertEquals(be.captive, loaded.captive);

		game.player.getAbilities().instabuild = true;
		// A pick-block request in creative gives a bottle carrying the placed block's captive.
		game.player.connection.handlePickItemFromBlock(new ServerboundPickItemFromBlockPacket(pos, false));
		assertEquals(be.captive, game.player.getMainHandItem().get(MobBottles.CAPTIVE));

		game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(MobBottles.ITEM));
		// An empty mob bottle neither places a block nor is used up.
		assertEquals(InteractionResult.FAIL, useOnTop(new BlockPos(2, 63, 2)));
		assertTrue(game.level.getBlockState(new BlockPos(2, 64, 2)).isAir());
		assertEquals(1, game.player.getMainHandItem().getCount());
	}
}
