// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, registered under minecraft ids.
package net.minecraft.world.level.block;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.Fluids;
public class Blocks {
	/**
	 * Air is a plain Block in this stub; Minecraft registers it as AirBlock, whose shape is empty.
	 */
	public static final Block AIR = register("air", Block::new, p().air().noCollision());
	public static final Block STONE = register("stone", Block::new, stone(1.5F, 6));
	public static final Block DEEPSLATE = register("deepslate", RotatedPillarBlock::new, stone(3, 6));
	public static final Block COBBLESTONE = register("cobblestone", Block::new, stone(2, 6));
	/**
	 * Coal ore is a plain Block here, so breaking it gives no experience, unlike Minecraft's
	 * DropExperienceBlock; short grass is likewise a plain Block instead of Minecraft's
	 * bonemealable TallGrassBlock.
	 */
	public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", Block::new, stone(3.5F, 6)), COAL_ORE = register("coal_ore", Block::new, stone(3, 3)),
		STONE_SLAB = register("stone_slab", SlabBlock::new, stone(2, 6)), SHORT_GRASS = register("short_grass", Block::new, p().noCollision().replaceable());
	public static final Block OBSIDIAN = register("obsidian", Block::new, stone(50, 1200));
	public static final Block PURPUR_BLOCK = register("purpur_block", Block::new, stone(1.5F, 6));
	public static final Block BEDROCK = register("bedrock", Block::new, p().strength(-1, 3600000).instrument(NoteBlockInstrument.BASEDRUM));
	public static final Block REDSTONE_BLOCK = register("redstone_block", PoweredBlock::new, p().strength(5, 6).requiresCorrectToolForDrops());
	public static final Block DIRT = register("dirt", Block::new, p().strength(.5F));
	public static final Block COARSE_DIRT = register("coarse_dirt", Block::new, p().strength(.5F));
	/**
	 * Grass, podzol and mycelium are plain Blocks here, with no SNOWY property and no spreading,
	 * unlike Minecraft's own classes for them.
	 */
	public static final Block GRASS_BLOCK = register("grass_block", Block::new, p().strength(.6F));
	public static final Block PODZOL = register("podzol", Block::new, p().strength(.5F));
	public static final Block MYCELIUM = register("mycelium", Block::new, p().strength(.6F));
	public static final Block DIRT_PATH = register("dirt_path", DirtPathBlock::new, p().strength(.65F));
	public static final Block FARMLAND = register("farmland", FarmlandBlock::new, p().strength(.6F));
	/**
	 * The ladder is a plain Block in this stub, so it has none of the FACING and WATERLOGGED
	 * properties that Minecraft's LadderBlock has.
	 */
	public static final Block LADDER = register("ladder", Block::new, p().noCollision().strength(.4F));
	public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), p().noCollision().replaceable());
	public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p), p().noCollision().replaceable());
	public static final Block MUD = register("mud", Block::new, p().strength(.5F));
	public static final Block MOSS_BLOCK = register("moss_block", Block::new, p().strength(.1F));
	public static final Block SOUL_SAND = register("soul_sand", Block::new, p().strength(.5F));
	public static final Block WHITE_WOOL = register("white_wool", Block::new, p().strength(.8F));
	public static final Block MELON = register("melon", Block::new, p().strength(1));
	public static final Block PUMPKIN = register("pumpkin", Block::new, p().strength(1));
	public static final Block OAK_LOG = log("oak_log"), BIRCH_LOG = log("birch_log"), SPRUCE_LOG = log("spruce_log"), JUNGLE_LOG = log("jungle_log"), ACACIA_LOG = log("acacia_log"),
		CHERRY_LOG = log("cherry_log"), DARK_OAK_LOG = log("dark_oak_log"), PALE_OAK_LOG = log("pale_oak_log"), MANGROVE_LOG = log("mangrove_log"), POPLAR_LOG = log("poplar_log");
	public static final Block OAK_LEAVES = leaves("oak_leaves"), BIRCH_LEAVES = leaves("birch_leaves"), SPRUCE_LEAVES = leaves("spruce_leaves"), JUNGLE_LEAVES = leaves("jungle_leaves"),
		ACACIA_LEAVES = leaves("acacia_leaves"), CHERRY_LEAVES = leaves("cherry_leaves"), DARK_OAK_LEAVES = leaves("dark_oak_leaves"), PALE_OAK_LEAVES = leaves("pale_oak_leaves"),
		MANGROVE_LEAVES = leaves("mangrove_leaves"), AZALEA_LEAVES = leaves("azalea_leaves"), FLOWERING_AZALEA_LEAVES = leaves("flowering_azalea_leaves"),
		RED_POPLAR_LEAVES = leaves("red_poplar_leaves"), ORANGE_POPLAR_LEAVES = leaves("orange_poplar_leaves"), YELLOW_POPLAR_LEAVES = leaves("yellow_poplar_leaves");
	public static final Block OAK_SAPLING = plant("oak_sapling", SaplingBlock::new), BIRCH_SAPLING = plant("birch_sapling", SaplingBlock::new), SPRUCE_SAPLING = plant("spruce_sapling", SaplingBlock::new),
		JUNGLE_SAPLING = plant("jungle_sapling", SaplingBlock::new), ACACIA_SAPLING = plant("acacia_sapling", SaplingBlock::new), CHERRY_SAPLING = plant("cherry_sapling", SaplingBlock::new),
		DARK_OAK_SAPLING = plant("dark_oak_sapling", SaplingBlock::new), PALE_OAK_SAPLING = plant("pale_oak_sapling", SaplingBlock::new), POPLAR_SAPLING = plant("poplar_sapling", SaplingBlock::new),
		MANGROVE_PROPAGULE = plant("mangrove_propagule", MangrovePropaguleBlock::new);
	public static final Block AZALEA = register("azalea", AzaleaBlock::new, p().noOcclusion()), FLOWERING_AZALEA = register("flowering_azalea", AzaleaBlock::new, p().noOcclusion());
	public static final Block WHEAT = plant("wheat", CropBlock::new), CARROTS = plant("carrots", CropBlock::new), POTATOES = plant("potatoes", CropBlock::new), BEETROOTS = plant("beetroots", BeetrootBlock::new);
	public static final Block TORCHFLOWER = plant("torchflower", FlowerBlock::new), TORCHFLOWER_CROP = plant("torchflower_crop", TorchflowerCropBlock::new);
	public static final Block PITCHER_CROP = plant("pitcher_crop", PitcherCropBlock::new), PITCHER_PLANT = plant("pitcher_plant", DoublePlantBlock::new);
	public static final Block NETHER_WART = plant("nether_wart", NetherWartBlock::new), SWEET_BERRY_BUSH = plant("sweet_berry_bush", SweetBerryBushBlock::new);
	public static final Block MELON_STEM = plant("melon_stem", StemBlock::new), PUMPKIN_STEM = plant("pumpkin_stem", StemBlock::new);
	public static final Block COCOA = register("cocoa", CocoaBlock::new, p().strength(.2F, 3).noOcclusion());
	/**
	 * The crafting table, stonecutter, smithing table, grindstone, loom and cartography table are
	 * plain Blocks here, so using them opens no menu; Minecraft gives each its own block class
	 * that opens its screen.
	 */
	public static final Block CRAFTING_TABLE = register("crafting_table", Block::new, wood(2.5F));
	public static final Block STONECUTTER = register("stonecutter", Block::new, stone(3.5F, 3.5F));
	public static final Block SMITHING_TABLE = register("smithing_table", Block::new, wood(2.5F));
	public static final Block GRINDSTONE = register("grindstone", Block::new, stone(2, 6));
	public static final Block ANVIL = register("anvil", AnvilBlock::new, stone(5, 1200));
	public static final Block LOOM = register("loom", Block::new, wood(2.5F));
	public static final Block CARTOGRAPHY_TABLE = register("cartography_table", Block::new, wood(2.5F));
	public static final Block ENCHANTING_TABLE = register("enchanting_table", EnchantingTableBlock::new, stone(5, 1200));
	public static final Block LECTERN = register("lectern", LecternBlock::new, wood(2.5F));
	public static final Block BEACON = register("beacon", BeaconBlock::new, p().strength(3).noOcclusion().lightLevel(s -> 15));
	public static final Block BREWING_STAND = register("brewing_stand", BrewingStandBlock::new, stone(.5F, .5F).noOcclusion().lightLevel(s -> 1));
	public static final Block HOPPER = register("hopper", HopperBlock::new, stone(3, 4.8F).noOcclusion());
	public static final Block BARREL = register("barrel", BarrelBlock::new, wood(2.5F));
	public static final Block CRAFTER = register("crafter", CrafterBlock::new, stone(1.5F, 3.5F));
	public static final Block ENDER_CHEST = register("ender_chest", EnderChestBlock::new, stone(22.5F, 600).lightLevel(s -> 7));
	public static final Block TRAPPED_CHEST = register("trapped_chest", TrappedChestBlock::new, wood(2.5F));
	public static final Block FURNACE = register("furnace", FurnaceBlock::new, furnace()), BLAST_FURNACE = register("blast_furnace", BlastFurnaceBlock::new, furnace()), SMOKER = register("smoker", SmokerBlock::new, furnace());
	/**
	 * TNT is a plain Block here, so fire or redstone never primes it and it has no UNSTABLE
	 * property, unlike Minecraft's TntBlock.
	 */
	public static final Block TNT = register("tnt", Block::new, p());
	public static final Block OBSERVER = register("observer", ObserverBlock::new, stone(3, 3));
	public static final Block NOTE_BLOCK = register("note_block", NoteBlock::new, wood(.8F));
	public static final Block DAYLIGHT_DETECTOR = register("daylight_detector", DaylightDetectorBlock::new, wood(.2F));
	public static final Block TARGET = register("target", TargetBlock::new, p().strength(.5F));
	public static final Block TRIPWIRE = register("tripwire", TripWireBlock::new, p().noCollision());
	public static final Block REDSTONE_WIRE = register("redstone_wire", RedstoneWireBlock::new, p().noCollision());
	public static final Block REDSTONE_LAMP = register("redstone_lamp", RedstoneLampBlock::new, p().strength(.3F).lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 15 : 0));
	public static final Block STICKY_PISTON = register("sticky_piston", p -> new PistonBaseBlock(true, p), p().strength(1.5F));
	public static final Block PISTON_HEAD = register("piston_head", PistonHeadBlock::new, p().strength(1.5F));
	public static final Block SCULK_SHRIEKER = register("sculk_shrieker", SculkShriekerBlock::new, p().strength(3));
	public static final Block POWERED_RAIL = register("powered_rail", PoweredRailBlock::new, p().noCollision().strength(.7F)), ACTIVATOR_RAIL = register("activator_rail", PoweredRailBlock::new, p().noCollision().strength(.7F));
	public static final Block DETECTOR_RAIL = register("detector_rail", DetectorRailBlock::new, p().noCollision().strength(.7F));
	public static final Block RAIL = register("rail", RailBlock::new, p().noCollision().strength(.7F));
	public static final Block IRON_DOOR = register("iron_door", p -> new DoorBlock(BlockSetType.IRON, p), stone(5, 5).noOcclusion());
	public static final Block IRON_TRAPDOOR = register("iron_trapdoor", p -> new TrapDoorBlock(BlockSetType.IRON, p), stone(5, 5).noOcclusion());
	public static final Block LIGHT_WEIGHTED_PRESSURE_PLATE = register("light_weighted_pressure_plate", p -> new WeightedPressurePlateBlock(15, BlockSetType.GOLD, p), stone(.5F, .5F).noCollision());
	public static final Block OAK_FENCE = register("oak_fence", FenceBlock::new, wood(2).strength(2, 3)), NETHER_BRICK_FENCE = register("nether_brick_fence", FenceBlock::new, stone(2, 6));
	public static final Block GLASS_PANE = register("glass_pane", IronBarsBlock::new, p().strength(.3F).noOcclusion());
	public static final Block CHEST = register("chest", ChestBlock::new, wood(2.5F)), CAMPFIRE = register("campfire", CampfireBlock::new, wood(2).noOcclusion()), RED_BED = register("red_bed", BedBlock::new, wood(.2F).noOcclusion()),
		IRON_BLOCK = register("iron_block", Block::new, stone(5, 6)), SHULKER_BOX = register("shulker_box", ShulkerBoxBlock::new, p().strength(2).noOcclusion());
	public static final Block LEVER = register("lever", LeverBlock::new, p().noCollision().strength(.5F)), REDSTONE_TORCH = register("redstone_torch", RedstoneTorchBlock::new, p().noCollision()),
		REDSTONE_WALL_TORCH = register("redstone_wall_torch", RedstoneWallTorchBlock::new, p().noCollision()), CALIBRATED_SCULK_SENSOR = register("calibrated_sculk_sensor", CalibratedSculkSensorBlock::new, p().strength(1.5F)),
		STONE_BUTTON = register("stone_button", p -> new ButtonBlock(BlockSetType.STONE, 20, p), p().noCollision()), OAK_BUTTON = register("oak_button", p -> new ButtonBlock(BlockSetType.OAK, 30, p), p().noCollision()),
		STONE_PRESSURE_PLATE = register("stone_pressure_plate", p -> new PressurePlateBlock(BlockSetType.STONE, p), stone(.5F, .5F).noCollision()),
		REPEATER = register("repeater", RepeaterBlock::new, p()), COMPARATOR = register("comparator", ComparatorBlock::new, p()), COPPER_BULB = register("copper_bulb", CopperBulbBlock::new, stone(3, 6)),
		OAK_DOOR = register("oak_door", p -> new DoorBlock(BlockSetType.OAK, p), wood(3).noOcclusion()), OAK_TRAPDOOR = register("oak_trapdoor", p -> new TrapDoorBlock(BlockSetType.OAK, p), wood(3).noOcclusion()),
		OAK_FENCE_GATE = register("oak_fence_gate", p -> new FenceGateBlock(net.minecraft.world.level.block.state.properties.WoodType.OAK, p), wood(2)), PISTON = register("piston", p -> new PistonBaseBlock(false, p), p().strength(1.5F)),
		SCULK_SENSOR = register("sculk_sensor", SculkSensorBlock::new, p().strength(1.5F)), DISPENSER = register("dispenser", DispenserBlock::new, stone(3.5F, 3.5F)), DROPPER = register("dropper", DropperBlock::new, stone(3.5F, 3.5F)),
		STONE_STAIRS = register("stone_stairs", p -> new StairBlock(STONE.defaultBlockState(), p), stone(1.5F, 6)),
		TRIPWIRE_HOOK = register("tripwire_hook", TripWireHookBlock::new, p().noCollision()), LIGHTNING_ROD = register("lightning_rod", LightningRodBlock::new, stone(3, 6));
	public static final Block TORCH = register("torch", TorchBlock::new, p().noCollision().lightLevel(s -> 14)), WALL_TORCH = register("wall_torch", WallTorchBlock::new, p().noCollision().lightLevel(s -> 14));
	private static BlockBehaviour.Properties p() {return BlockBehaviour.Properties.of();}
	private static BlockBehaviour.Properties stone(float hardness, float resistance) {return p().strength(hardness, resistance).requiresCorrectToolForDrops().instrument(NoteBlockInstrument.BASEDRUM);}
	private static BlockBehaviour.Properties wood(float strength) {return p().strength(strength).instrument(NoteBlockInstrument.BASS);}
	private static BlockBehaviour.Properties furnace() {return stone(3.5F, 3.5F).lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 13 : 0);}
	private static Block log(String name) {return register(name, RotatedPillarBlock::new, wood(2));}
	private static Block leaves(String name) {return register(name, LeavesBlock::new, p().strength(.2F).noOcclusion());}
	private static Block plant(String name, Function<BlockBehaviour.Properties, Block> factory) {return register(name, factory, p().noCollision());}
	private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
		ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
		return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
	}
}
