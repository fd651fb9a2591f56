/*
 * Runs a server game and the client side by side to check what the client draws for shrunk
 * entities and micro blocks. Each test gets a new StandIn whose 5x5 stone floor at y 63 is laid
 * before the client joins. sync runs one server tick and then one client tick, so the client
 * handles what the server just sent. What gets drawn is read back from client.render by node kind.
 * machine sets one cell of the micro host at HOST and installs it; use clicks that cell's center.
 */
package net.lanrazo.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.feature.LeashFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.rabbit.Rabbit;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.lanrazo.LanraZo;
import net.lanrazo.MicroBlockEntity;
import net.lanrazo.MicroBreakingProgress;
import net.lanrazo.MicroItems;
import net.lanrazo.MicroMining;
import net.lanrazo.MicroDesign;
import net.lanrazo.MicroEditing;
import net.lanrazo.MicroMachines;
import net.lanrazo.StandIn;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientJobsTest {
    /**
     * The micro host position, directly above the floor's center block.
     */
    static final BlockPos HOST = new BlockPos(0, 64, 0);
    final StandIn game = new StandIn();
    final Minecraft client = Minecraft.getInstance();

    ClientJobsTest() {
        // The floor spans -2 to 2 on x and z and is laid before the client joins.
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) game.level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        client.join(game.player);
        // The first sync hands the server's starting state to the client.
        sync();
    }

    /** One server tick, then the client handles what the server sent. */
    void sync() {
        game.tick(1);
        client.tick();
    }

    static float scale(SubmitNodeCollector.Node node) {
        // Only the x scale of the node's pose is read; the tests treat the scale as uniform.
        return node.pose().getScale(new Vector3f()).x;
    }

    static SubmitNodeCollector.Node node(SubmitNodeCollector submits, String kind) {
        // Returns the first submitted node of the given kind and throws if there is none.
        return submits.nodes.stream().filter(n -> n.kind().equals(kind)).findFirst().orElseThrow();
    }

    void machine(int index, BlockState state) {
        // Starts from the host's current design, or from an all-air design while HOST holds no
        // MicroBlockEntity, and changes only the given cell.
        MicroDesign design = game.level.getBlockEntity(HOST) instanceof MicroBlockEntity b ? b.design() : MicroDesign.full(Blocks.AIR.defaultBlockState());
        // apply must succeed, since the cast to MicroBlockEntity on the next line relies on HOST
        // now holding one.
        assertTrue(MicroEditing.apply(game.level, HOST, design.with(index, state)));
        MicroMachines.installed((MicroBlockEntity) game.level.getBlockEntity(HOST), index, state, ItemStack.EMPTY);
    }

    void use(int index) {
        // The player looks at the cell's center and clicks the top face of HOST at that point; the
        // click must succeed.
        Vec3 c = MicroMachines.center(HOST, index);
        game.lookAt(c);
        assertEquals(InteractionResult.SUCCESS, game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(c, Direction.UP, HOST, false)));
    }

    @Test
    void bottledMobIsDrawnSmallAndStillFacingTheBlock() {
        Rabbit rabbit = new Rabbit(EntityTypes.RABBIT, game.level);
        rabbit.setPos(0.5, 64, 0.5);
        game.level.addFreshEntity(rabbit);
        // The rabbit is shrunk for 600 ticks before the player bottles it with a glass bottle.
        rabbit.addEffect(new MobEffectInstance(LanraZo.SHRINKING, 600, 0));
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLASS_BOTTLE));
        assertEquals(InteractionResult.SUCCESS, game.player.gameMode.interact(rabbit, InteractionHand.MAIN_HAND));
        sync();
        BlockPos below = new BlockPos(0, 63, 2);
        // Uses the held item on the top face of the floor block two cells toward positive z, then
        // syncs so the client sees the placed result.
        game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(below).add(0, 0.5, 0), Direction.UP, below, false));
        sync();
        var model = node(client.render(0), "model");
        var mob = (LivingEntityRenderState) model.what();
        assertEquals(EntityTypes.RABBIT, mob.entityType);
        // Full size, turned to the block's facing (north), scaled to fit 0.52 high and 0.38 wide.
        assertEquals(1.0F, mob.scale);
        assertEquals(Direction.NORTH.toYRot(), mob.bodyRot);
        assertEquals(0.0F, mob.yRot);
        // The model scale is min(0.52 / 0.6, 0.38 / 0.49), about min(0.8667, 0.7755) = 0.7755, so
        // the width limit decides.
        assertEquals(Math.min(0.52F / 0.6F, 0.38F / 0.49F), scale(model), 1e-5);
        assertNull(mob.nameTag);
    }

    @Test
    void chestAndBeaconCellsAreDrawnAtTheirCells() {
        // The player is shrunk and stands inside the host block's space, near the cells being set
        // up.
        game.player.addEffect(new MobEffectInstance(LanraZo.SHRINKING, -1, 0));
        game.player.setPos(0.53, 64, 0.3);
        // Cell indices from x, y, z coordinates within the host: the left chest at 8, 0, 8, the
        // trapped chest at 4, 0, 8 and the beacon at 3, 2, 12.
        int left = MicroDesign.index(8, 0, 8), trapped = MicroDesign.index(4, 0, 8), beacon = MicroDesign.index(3, 2, 12);
        machine(left, Blocks.CHEST.defaultBlockState());
        // A second chest at 9, 0, 8 beside the left one forms the pair.
        machine(MicroDesign.index(9, 0, 8), Blocks.CHEST.defaultBlockState());
        machine(trapped, Blocks.TRAPPED_CHEST.defaultBlockState());
        // A 3x3 layer of iron blocks at y 1 under the beacon cell, centered on x 3 and z 12.
        for (int x = 2; x <= 4; x++) for (int z = 11; z <= 13; z++) machine(MicroDesign.index(x, 1, z), Blocks.IRON_BLOCK.defaultBlockState());
        machine(beacon, Blocks.BEACON.defaultBlockState());
        // Only the left chest is opened; the trapped chest is never used.
        use(left);
        sync();
        var submits = client.render(0);
        var chests = submits.submitted("chest").stream().map(ChestRenderState.class::cast).toList();
        // Sorted by enum order, the three drawn chests are one single, one left half and one right
        // half.
        assertEquals(List.of(ChestType.SINGLE, ChestType.LEFT, ChestType.RIGHT), chests.stream().map(c -> c.type).sorted().toList());
        for (var chest : chests) {
            // The single is the trapped chest and stays shut with open 0; both halves of the
            // double are regular and fully open with open 1.
            assertEquals(chest.type == ChestType.SINGLE ? ChestRenderState.ChestMaterialType.TRAPPED : ChestRenderState.ChestMaterialType.REGULAR, chest.material);
            assertEquals(chest.type == ChestType.SINGLE ? 0.0F : 1.0F, chest.open);
        }
        var beam = node(submits, "beacon_beam");
        // The beam is drawn at 1/16 scale.
        assertEquals(0.0625F, scale(beam), 1e-6);
        Vec3 camera = client.camera.position();
        Vector3f at = beam.pose().getTranslation(new Vector3f());
        // The beam's translation is the beacon cell's corner at (3/16, 64 + 2/16, 12/16) minus the
        // camera position, within 1e-4.
        assertEquals(new Vector3f((float) (3 / 16.0 - camera.x), (float) (64 + 2 / 16.0 - camera.y), (float) (12 / 16.0 - camera.z)).distance(at), 0, 1e-4);
        var section = (BeaconRenderer.Beam) beam.what();
        assertTrue(section.height() > 0);
    }

    /**
     * Shrinks the player, gives it an iron pickaxe and puts it where the main player mines from,
     * copying the main player's rotation as it is at the time of the call.
     */
    ServerPlayer miner(ServerPlayer player) {
        player.addEffect(new MobEffectInstance(LanraZo.SHRINKING, -1, 0));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        player.setPos(.53, 64, .2);
        player.setYRot(game.player.getYRot());
        player.setXRot(game.player.getXRot());
        return player;
    }

    /** The server shrinks the player; its effect and scale reach the client's player. */
    LocalPlayer tinyClient() {
        game.player.addEffect(new MobEffectInstance(LanraZo.SHRINKING, -1, 0));
        sync();
        return client.player;
    }

    int last(ServerPlayer miner) {
        // -2 means no progress packet for this miner was found; otherwise the stage of the latest
        // one is kept.
        int stage = -2;
        // Scans every packet sent to the main player's connection and matches the miner by entity
        // id.
        for (var packet : game.player.connection.sent) if (packet instanceof ClientboundCustomPayloadPacket(MicroBreakingProgress p) && p.miner() == miner.getId()) stage = p.stage();
        return stage;
    }

    List<Integer> cracks() {
        // The stages of every crack overlay drawn in one frame, in submit order.
        return client.render(0).submitted("breaking").stream().map(b -> ((SubmitNodeCollector.Breaking) b).stage()).toList();
    }

    @Test
    void crackOverlayShowsTheHighestStageUntilStoppedStaleOrDisconnected() {
        miner(game.player);
        tinyClient();
        game.lookAt(new Vec3(.53, 64, .53));
        var other = new ServerPlayer(game.server, game.level, "Other");
        game.server.getPlayerList().placeNewPlayer(other);
        miner(other);
        // Holding attack makes the client send mining input for the main player on each client
        // tick.
        client.options.keyAttack.setDown(true);
        for (int i = 0; i < 6; i++) {
            client.tick();
            // The other miner joins only from the fourth tick, three ticks behind, which is why
            // its last stage is 5 against the main player's 9.
            if (i >= 3) ServerPlayNetworking.receive(other, new MicroMining.Input(true));
            game.tick(1);
        }
        client.tick();
        var submits = client.render(0);
        var crack = node(submits, "breaking");
        // Two miners work the same cell but only one crack is drawn, and it shows stage 9, the
        // higher of the two.
        assertEquals(1, submits.submitted("breaking").size());
        assertEquals(List.of(9, 5), List.of(last(game.player), last(other)));
        assertEquals(9, ((SubmitNodeCollector.Breaking) crack.what()).stage());
        // The crack is drawn at 1/16 scale, the same as the cell.
        assertEquals(0.0625F, scale(crack), 1e-6);
        // The first miner lets go: its stop packet leaves the other miner's crack.
        client.options.keyAttack.setDown(false);
        client.tick();
        // The other miner keeps mining for one more tick, so its crack is refreshed after the
        // first miner's stop.
        ServerPlayNetworking.receive(other, new MicroMining.Input(true));
        game.tick(1);
        client.tick();
        assertEquals(List.of(last(other)), cracks());
        // Unrefreshed, it is kept while at most 40 ticks old (it arrived at the start of the last tick).
        for (int i = 0; i < 39; i++) client.tick();
        assertEquals(List.of(last(other)), cracks());
        client.tick();
        assertEquals(List.of(), cracks());
        // A fresh crack is cleared by a disconnect; stages above 9, bad indices and other dimensions are ignored.
        ServerPlayNetworking.receive(other, new MicroMining.Input(true));
        var id = game.level.dimension().identifier();
        for (var bad : List.of(new MicroBreakingProgress(7, id, new BlockPos(0, 63, 0), 3976, 10), new MicroBreakingProgress(8, id, new BlockPos(0, 63, 0), 4096, 2),
                new MicroBreakingProgress(9, Identifier.withDefaultNamespace("the_nether"), new BlockPos(1, 63, 0), 0, 2)))
            game.player.connection.send(new ClientboundCustomPayloadPacket(bad));
        game.tick(1);
        client.tick();
        // Only the other miner's latest crack is still drawn after the three rejected packets.
        assertEquals(List.of(last(other)), cracks());
        ClientLevel old = client.level;
        client.disconnect();
        // The overlay is read from the client level held before disconnecting and must be empty.
        assertEquals(List.of(), MicroBreakingOverlay.extract(old));
        // The client rejoins, so it is left connected to the game afterwards.
        client.join(game.player);
    }

    @Test
    void microItemsAndPlacedHostsAreDrawnFromTheirDesigns() {
        BlockState stone = Blocks.STONE.defaultBlockState();
        MicroDesign half = MicroDesign.full(Blocks.AIR.defaultBlockState());
        // The first 2048 cell indices are set to stone; the rest stay air.
        for (int i = 0; i < 2048; i++) half = half.with(i, stone);
        ItemStack detailed = new ItemStack(LanraZo.MICRO_ITEM), coal = MicroItems.mark(new ItemStack(Items.COAL));
        detailed.set(LanraZo.DESIGN, half);
        var drawn = new ItemStackRenderState();
        client.getItemModelResolver().updateForTopItem(drawn, detailed, ItemDisplayContext.GUI, client.level, null, 0);
        // For the detailed item, the design itself is the model identity.
        assertEquals(List.of(half), drawn.modelIdentity);
        // The GUI icon of a marked micro item is shrunk to 0.6 and told apart from the plain one.
        client.getItemModelResolver().updateForTopItem(drawn, coal, ItemDisplayContext.GUI, client.level, null, 0);
        assertEquals(List.of(LanraZo.MICRO), drawn.modelIdentity);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, detailed);
        game.player.setPos(.5, 64, .5);
        BlockPos below = new BlockPos(1, 63, 1);
        // Placing on the top face of the floor block at (1, 63, 1) puts the host at (1, 64, 1),
        // whose mesh is read below.
        assertEquals(InteractionResult.SUCCESS, game.player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(below).add(0, 0.5, 0), Direction.UP, below, false)));
        sync();
        client.render(0);
        var mesh = client.levelRenderer.blockModels.get(below.above());
        // The mesh has 2 * 256 + 4 * 128 = 1024 quads, and every one uses the stone sprite.
        assertEquals(2 * 256 + 4 * 128, mesh.size());
        mesh.forEach(q -> assertEquals(Identifier.withDefaultNamespace("block/stone"), q.sprite));
    }

    @Test
    void tinyEntitiesGetTinyEffects() {
        LocalPlayer me = tinyClient();
        // The server's landing dust for a small player shows on the client at 1/16 size.
        client.particleEngine.particles.clear();
        game.player.setPos(.5, 65, .5);
        // Both sides tick up to 40 times as the player falls from y 65 onto the floor, stopping
        // once the client holds a particle.
        for (int i = 0; i < 40 && client.particleEngine.particles.isEmpty(); i++) sync();
        assertFalse(client.particleEngine.particles.isEmpty());
        // Every landing particle is a terrain particle with quad size 0.1 / 2 / 16 = 0.003125.
        for (var p : client.particleEngine.particles) assertEquals(0.1F / 2 / 16, assertInstanceOf(TerrainParticle.class, p).quadSize, 1e-7);
        client.particleEngine.particles.clear();
        me.setPos(.5, 64, .5);
        me.setSprinting(true);
        me.setOnGround(true);
        client.tick();
        // Sprinting on the ground makes the client spawn TinyRunningParticle dust with the same
        // 0.003125 size.
        var dust = assertInstanceOf(TinyRunningParticle.class, client.particleEngine.particles.getFirst());
        assertEquals(0.1F / 2 / 16, dust.quadSize, 1e-7);
        me.setSprinting(false);
        float scale = me.getScale();
        // The client player's scale is 1/16, which the camera checks below use.
        assertEquals(0.0625F, scale, 1e-6);
        game.level.setBlockAndUpdate(new BlockPos(1, 64, 1), Blocks.RED_BED.defaultBlockState());
        // The server player lies down in a red bed placed at (1, 64, 1).
        assertTrue(game.player.startSleeping(new BlockPos(1, 64, 1)));
        // Seen from a dropped item: the sleeping player's offset, a tiny leashed mob's rope and the micro drop's shadow.
        Rabbit rabbit = new Rabbit(EntityTypes.RABBIT, game.level);
        rabbit.setPos(1.5, 64, .5);
        game.level.addFreshEntity(rabbit);
        rabbit.addEffect(new MobEffectInstance(LanraZo.SHRINKING, -1, 0));
        rabbit.leashHolder = game.player;
        // A micro-marked coal drop at (1.5, 64, 1.5) and a plain one at (0.5, 64, 1.5); the plain
        // one becomes the camera below.
        game.level.addFreshEntity(new ItemEntity(game.level, 1.5, 64, 1.5, MicroItems.mark(new ItemStack(Items.COAL))));
        var plain = new ItemEntity(game.level, .5, 64, 1.5, new ItemStack(Items.COAL));
        game.level.addFreshEntity(plain);
        sync();
        assertTrue(me.isSleeping());
        client.render(1);
        // With the client player as camera, the eye is 0.15 * scale = 0.009375 above eye height
        // and the near plane is 0.05 * scale = 0.003125.
        assertEquals(me.getY() + me.getEyeHeight() + 0.15F * scale, client.camera.position().y, 1e-5);
        assertEquals(0.05F * scale, client.camera.nearPlane(), 1e-7);
        // Viewing from the plain drop makes the sleeping player's own model part of the render.
        client.setCameraEntity(client.level.getEntity(plain.getId()));
        var submits = client.render(1);
        var sleeper = node(submits, "model");
        var state = (LivingEntityRenderState) sleeper.what();
        Vec3 camera = client.camera.position();
        // The model's pose z, taken relative to the camera, exceeds the state's z by eyeHeight -
        // 0.1 * scale.
        assertEquals(state.eyeHeight - 0.1F * scale, sleeper.pose().getTranslation(new Vector3f()).z - (state.z - camera.z), 1e-5);
        // Exactly one leash is prepared, and its width is 0.025 times the client-side rabbit's
        // scale.
        assertEquals(List.of(0.025F * ((Rabbit) client.level.getEntity(rabbit.getId())).getScale()), submits.leashes.prepared.stream().map(LeashFeatureRenderer.Submit::width).toList());
        // A shadow value of 0.15 / 16 is submitted for the micro-marked drop.
        assertTrue(submits.submitted("shadow").contains(0.15F / 16));
        // The camera goes back to the client player.
        client.setCameraEntity(me);
    }
}
