/*
 * Registers the mod's content in the game registries and wires its event handlers. The static
 * fields run in declaration order when the class loads, so any field that uses another must come
 * after it: the block entity type needs the block, and the potions need the effect holders.
 * onInitialize runs each helper's init and then hooks block attack, break and use, item use, an
 * end-of-tick pass, and a cleanup on server stop. The end-of-tick pass visits every online player
 * first and then every loaded level.
 */
package net.lanrazo;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MinecartItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;

public final class LanraZo implements ModInitializer {
	/**
	 * A particle type whose options carry a block state. Both codecs are built against this same
	 * instance, so decoded options point back to this type.
	 */
	public static final ParticleType<BlockParticleOption> TINY_LANDING = Registry.register(
			BuiltInRegistries.PARTICLE_TYPE, Identifier.fromNamespaceAndPath("lanrazo", "tiny_landing"),
			new ParticleType<BlockParticleOption>(false) {
				@Override public MapCodec<BlockParticleOption> codec() {
					return BlockParticleOption.codec(this);
				}
				@Override public StreamCodec<? super RegistryFriendlyByteBuf, BlockParticleOption> streamCodec() {
					return BlockParticleOption.streamCodec(this);
				}
			});

	/**
	 * Namespace for every identifier built by id(); the particle above spells it out as a literal.
	 */
	public static final String ID = "lanrazo";
	public static Identifier id(String name){return Identifier.fromNamespaceAndPath(ID,name);}
	/**
	 * Boolean item component that is saved with the stack and sent to clients.
	 */
	public static final DataComponentType<Boolean> MICRO=Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,id("micro"),DataComponentType.<Boolean>builder().persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL).build());
	/**
	 * Per-stack list of station data. The list codec accepts between 0 and 4096 entries, so a
	 * longer list fails to encode or decode, both on disk and over the network.
	 */
	public static final DataComponentType<List<MicroStation.Data>> STATIONS=Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,id("stations"),DataComponentType.<List<MicroStation.Data>>builder().persistent(MicroStation.Data.CODEC.listOf(0,4096)).networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(MicroStation.Data.CODEC.listOf(0,4096))).build());
	public static final DataComponentType<MicroDesign> DESIGN=Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,id("design"),DataComponentType.<MicroDesign>builder().persistent(MicroDesign.CODEC).networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(MicroDesign.CODEC)).build());
	/**
	 * Block state stored on an item stack; bit() uses it to record which material a bit item
	 * holds.
	 */
	public static final DataComponentType<BlockState> MATERIAL=Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,id("material"),DataComponentType.<BlockState>builder().persistent(BlockState.CODEC).networkSynchronized(ByteBufCodecs.fromCodecWithRegistries(BlockState.CODEC)).build());
	public static final DataComponentType<Direction> PICKUP_FACE=Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,id("pickup_face"),DataComponentType.<Direction>builder().persistent(Direction.CODEC).networkSynchronized(Direction.STREAM_CODEC).build());
	/**
	 * Hardness 1.5 and blast resistance 6. noOcclusion keeps neighbouring faces rendered,
	 * dynamicShape stops vanilla from caching the block's shape, and IMMOVEABLE means pistons
	 * cannot push it.
	 */
	public static final MicroBlock MICRO_BLOCK=Registry.register(BuiltInRegistries.BLOCK,id("detailed_block"),new MicroBlock(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK,id("detailed_block"))).strength(1.5F,6).noOcclusion().dynamicShape().pushReaction(PushReaction.IMMOVEABLE)));
	/**
	 * Binds the block entity factory to MICRO_BLOCK, so this field must stay below that one.
	 */
	public static final BlockEntityType<MicroBlockEntity> MICRO_ENTITY=Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,id("detailed_block"),FabricBlockEntityTypeBuilder.create(MicroBlockEntity::new,MICRO_BLOCK).build());
	/**
	 * Limited to one item per stack.
	 */
	public static final Item MICRO_ITEM=item("detailed_block",p->new MicroBlockItem(MICRO_BLOCK,p.stacksTo(1)));

	public static final Item BIT=item("micro_material",Item::new);
	/**
	 * Returns a single BIT stack with its MATERIAL component set to the given state.
	 */
	public static ItemStack bit(BlockState material){ItemStack s=new ItemStack(BIT);s.set(MATERIAL,material);return s;}
	/**
	 * Sets the registry key on the properties before the factory runs, because the item reads its
	 * id from those properties; the finished item is then registered under the same name.
	 */
	private static Item item(String name, Function<Item.Properties,Item> factory){return Registry.register(BuiltInRegistries.ITEM,id(name),factory.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM,id(name)))));}
	public static final Holder<MobEffect> SHRINKING=Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT,id("shrinking"),new ShrinkingEffect());
	/**
	 * Effect durations are in ticks. 9600 is 8 minutes at 20 ticks per second and 24000 is 20
	 * minutes. Each effect has amplifier 0, is not ambient, shows no particles and shows its icon.
	 */
	public static final Holder<Potion> POTION=Registry.registerForHolder(BuiltInRegistries.POTION,id("shrinking"),new Potion("lanrazo_shrinking",new MobEffectInstance(SHRINKING,9600,0,false,false,true)));
	/**
	 * Shares its name string with the short potion, so both resolve to the same translation base.
	 */
	public static final Holder<Potion> LONG_POTION=Registry.registerForHolder(BuiltInRegistries.POTION,id("long_shrinking"),new Potion("lanrazo_shrinking",new MobEffectInstance(SHRINKING,24000,0,false,false,true)));
	public static final Holder<MobEffect> GROWTH=Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT,id("growth"),new GrowthEffect());
	/**
	 * A duration of 1 tick means the growth effect is applied and ends almost at once.
	 */
	public static final Holder<Potion> GROWTH_POTION=Registry.registerForHolder(BuiltInRegistries.POTION,id("growth"),new Potion("lanrazo_growth",new MobEffectInstance(GROWTH,1,0,false,false,true)));
	@Override public void onInitialize(){
		MicroBedSleep.init();MicroItems.init();MicroLimits.init();MicroOreLoot.init();Shrinking.init();TinyProgression.init();MobBottles.init();MicroCreativeTab.init();MicroFluids.init();MicroMinecart.init();MicroMining.init();AttackBlockCallback.EVENT.register(MicroMining::attack);
		// Returning false cancels the break. Outside micro mining, breaks go ahead as usual; while
		// micro mining, only the MobBottles block and materials that MicroMaterials reports as
		// breaking normally can be broken.
		PlayerBlockBreakEvents.BEFORE.register((l,p,pos,s,e)->!MicroEditing.isMicroMining(p)||s.is(MobBottles.BLOCK)||MicroMaterials.breaksNormally(s));UseBlockCallback.EVENT.register(MicroEditing::use);
		ServerTickEvents.END_SERVER_TICK.register(server->{for(ServerPlayer p:server.getPlayerList().getPlayers()){MicroItems.repairInventory(p);Shrinking.tick(p);MicroBedSleep.tick(p);MicroTrampling.tick(p);MicroMining.tick(p);MicroSounds.footsteps(p);if(Shrinking.isSmall(p))MicroSignals.moved(p);}for(ServerLevel level:server.getAllLevels()){MicroCircuits.tick(level);MicroFluids.tick(level);MicroPlants.tick(level);}});
		// Clears the helpers' static world state when the server stops, so the next server started
		// in the same process does not inherit it.
		ServerLifecycleEvents.SERVER_STOPPED.register(server->{MicroCircuits.clear();MicroFluids.clear();MicroPlants.clear();});
		// The fluid handler has first say, and any result from it other than PASS is returned as
		// is. Otherwise a micro item fails to be used, unless the player is micro mining; even
		// then, buckets, minecarts and spawn eggs still fail.
		UseItemCallback.EVENT.register((p,l,h)->{var fluid=MicroFluids.use(p,l,h);if(fluid!=InteractionResult.PASS)return fluid;return MicroItems.isMicro(p.getItemInHand(h))&&(!MicroEditing.isMicroMining(p)||p.getItemInHand(h).getItem()instanceof BucketItem||p.getItemInHand(h).getItem()instanceof MinecartItem||p.getItemInHand(h).getItem()instanceof SpawnEggItem)?InteractionResult.FAIL:InteractionResult.PASS;});
		// Adds five potion stacks to the tools tab: growth, shrinking and long shrinking as
		// drinkable potions, then splash versions of both shrinking potions.
		CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES).register(e->{e.accept(PotionContents.createItemStack(Items.POTION,GROWTH_POTION));e.accept(PotionContents.createItemStack(Items.POTION,POTION));e.accept(PotionContents.createItemStack(Items.POTION,LONG_POTION));e.accept(PotionContents.createItemStack(Items.SPLASH_POTION,POTION));e.accept(PotionContents.createItemStack(Items.SPLASH_POTION,LONG_POTION));});
	}
}
