// Stand-in for Minecraft's Items: the vanilla items the mod names, registered as minecraft:<name>.
package net.minecraft.world.item;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;
/**
 * Registers only the items declared here, then, in the static block after the fields, a plain
 * BlockItem under the block's own id for each minecraft: block still without an item, skipping
 * only the piston head; any block the game leaves without an item, such as water, would get one
 * here. Lingering potions are PotionItem and are drunk, while the game throws them. Tipped arrows
 * and firework rockets are plain items, without the game's own item classes.
 */
public final class Items {
	public static final Item AIR=block("air",Blocks.AIR);
	public static final Item GRASS_BLOCK=block("grass_block",Blocks.GRASS_BLOCK);
	public static final Item MANGROVE_LEAVES=block("mangrove_leaves",Blocks.MANGROVE_LEAVES);
	public static final Item MANGROVE_PROPAGULE=block("mangrove_propagule",Blocks.MANGROVE_PROPAGULE);
	public static final Item PITCHER_PLANT=block("pitcher_plant",Blocks.PITCHER_PLANT);
	public static final Item WHEAT_SEEDS=block("wheat_seeds",Blocks.WHEAT);
	public static final Item CARROT=block("carrot",Blocks.CARROTS);
	public static final Item POTATO=block("potato",Blocks.POTATOES);
	public static final Item BEETROOT_SEEDS=block("beetroot_seeds",Blocks.BEETROOTS);
	public static final Item NETHER_WART=block("nether_wart",Blocks.NETHER_WART);
	public static final Item MELON_SEEDS=block("melon_seeds",Blocks.MELON_STEM);
	public static final Item PUMPKIN_SEEDS=block("pumpkin_seeds",Blocks.PUMPKIN_STEM);
	public static final Item SWEET_BERRIES=block("sweet_berries",Blocks.SWEET_BERRY_BUSH);
	public static final Item COCOA_BEANS=block("cocoa_beans",Blocks.COCOA);
	public static final Item TORCHFLOWER_SEEDS=block("torchflower_seeds",Blocks.TORCHFLOWER_CROP);
	public static final Item PITCHER_POD=block("pitcher_pod",Blocks.PITCHER_CROP);
	public static final Item BLAZE_POWDER=item("blaze_powder",Item::new,new Item.Properties());
	public static final Item BONE_MEAL=item("bone_meal",Item::new,new Item.Properties());
	public static final Item BOOK=item("book",Item::new,new Item.Properties());
	public static final Item WRITABLE_BOOK=item("writable_book",Item::new,new Item.Properties().stacksTo(1));
	public static final Item WRITTEN_BOOK=item("written_book",Item::new,new Item.Properties().stacksTo(16));
	public static final Item ENCHANTED_BOOK=item("enchanted_book",Item::new,new Item.Properties().stacksTo(1));
	public static final Item COAL=item("coal",Item::new,new Item.Properties().component(DataComponents.COOKING_FUEL,new CookingFuel(ResolvableInt.constant(1600))));
	public static final Item CHARCOAL=item("charcoal",Item::new,new Item.Properties().component(DataComponents.COOKING_FUEL,new CookingFuel(ResolvableInt.constant(1600))));
	public static final Item BUCKET=item("bucket",BucketItem::new,new Item.Properties().stacksTo(16));
	public static final Item WATER_BUCKET=item("water_bucket",BucketItem::new,new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
	public static final Item LAVA_BUCKET=item("lava_bucket",BucketItem::new,new Item.Properties().stacksTo(1).craftRemainder(BUCKET).component(DataComponents.COOKING_FUEL,new CookingFuel(ResolvableInt.constant(20000))));
	public static final Item FLINT_AND_STEEL=item("flint_and_steel",Item::new,new Item.Properties().durability(64));
	public static final Item GLASS_BOTTLE=item("glass_bottle",Item::new,new Item.Properties());
	public static final Item POTION=item("potion",PotionItem::new,new Item.Properties().stacksTo(1).craftRemainder(GLASS_BOTTLE));
	public static final Item BAKED_POTATO=item("baked_potato",Item::new,new Item.Properties());
	public static final Item SPLASH_POTION=item("splash_potion",SplashPotionItem::new,new Item.Properties().stacksTo(1));
	public static final Item MILK_BUCKET=item("milk_bucket",MilkBucketItem::new,new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
	public static final Item ELYTRA=item("elytra",Item::new,new Item.Properties().durability(432));
	public static final Item LINGERING_POTION=item("lingering_potion",PotionItem::new,new Item.Properties().stacksTo(1));
	public static final Item TIPPED_ARROW=item("tipped_arrow",Item::new,new Item.Properties());
	public static final Item FIREWORK_ROCKET=item("firework_rocket",Item::new,new Item.Properties());
	public static final Item MINECART=item("minecart",MinecartItem::new,new Item.Properties().stacksTo(1));
	public static final Item CHEST_MINECART=item("chest_minecart",MinecartItem::new,new Item.Properties().stacksTo(1));
	public static final Item FURNACE_MINECART=item("furnace_minecart",MinecartItem::new,new Item.Properties().stacksTo(1));
	public static final Item HOPPER_MINECART=item("hopper_minecart",MinecartItem::new,new Item.Properties().stacksTo(1));
	public static final Item TNT_MINECART=item("tnt_minecart",MinecartItem::new,new Item.Properties().stacksTo(1));
	public static final Item IRON_PICKAXE=ironTool("iron_pickaxe",BlockTags.MINEABLE_WITH_PICKAXE),IRON_AXE=ironTool("iron_axe",BlockTags.MINEABLE_WITH_AXE),IRON_SHOVEL=ironTool("iron_shovel",BlockTags.MINEABLE_WITH_SHOVEL);
	public static final Item SHEARS=item("shears",Item::new,new Item.Properties().durability(238).component(DataComponents.TOOL,new Tool(List.of(new Tool.Rule(BlockTags.WOOL,Optional.of(5.0F),Optional.empty())),1.0F)));
	public static final Item WOODEN_HOE=item("wooden_hoe",Item::new,new Item.Properties().durability(59)),WHEAT=item("wheat",Item::new,new Item.Properties());
	public static final Item TORCH=item("torch",p->new StandingAndWallBlockItem(Blocks.TORCH,Blocks.WALL_TORCH,p),new Item.Properties());
	public static final Item REDSTONE_TORCH=item("redstone_torch",p->new StandingAndWallBlockItem(Blocks.REDSTONE_TORCH,Blocks.REDSTONE_WALL_TORCH,p),new Item.Properties());
	static{for(Block b:BuiltInRegistries.BLOCK){String id=BuiltInRegistries.BLOCK.getKey(b).toString();if(id.startsWith("minecraft:")&&!Item.BY_BLOCK.containsKey(b)&&b!=Blocks.PISTON_HEAD)block(b==Blocks.REDSTONE_WIRE?"redstone":b==Blocks.TRIPWIRE?"string":id.substring(10),b);}}
	private Items(){}
	private static Item ironTool(String name,TagKey<Block> mines){return item(name,Item::new,new Item.Properties().durability(250).component(DataComponents.TOOL,new Tool(List.of(Tool.Rule.minesAndDrops(mines,6.0F)),1.0F)));}
	private static Item block(String name,Block block){return item(name,p->new BlockItem(block,p),new Item.Properties());}
	private static Item item(String name,Function<Item.Properties,Item> factory,Item.Properties properties){Identifier id=Identifier.withDefaultNamespace(name);return Registry.register(BuiltInRegistries.ITEM,id,factory.apply(properties.setId(ResourceKey.create(Registries.ITEM,id))));}
}
