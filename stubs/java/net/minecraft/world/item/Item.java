// Stand-in for Minecraft's Item: an item kind with its default data components.
package net.minecraft.world.item;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureElement;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
public class Item implements ItemLike, FeatureElement {
	public static final Map<Block,Item> BY_BLOCK=new HashMap<>();
	static{Item vanilla=Items.AIR;}
	final Map<DataComponentType<?>,Object> components;
	private final ResourceKey<Item> id;
	private final Item craftingRemainder;
	/**
	 * A missing id is allowed here and shows as item.unknown, while Minecraft throws when an item
	 * is built without one.
	 */
	public Item(Properties properties){components=new HashMap<>(properties.components);id=properties.id;craftingRemainder=properties.craftingRemainder;}
	public static Item byBlock(Block block){return BY_BLOCK.getOrDefault(block,Items.AIR);}
	public Item asItem(){return this;}
	public ItemStack getDefaultInstance(){return new ItemStack(this);}
	public String getDescriptionId(){return id==null?"item.unknown":"item."+id.identifier().getNamespace()+"."+id.identifier().getPath().replace('/','.');}
	public Component getName(){return Component.translatable(getDescriptionId());}
	public InteractionResult useOn(UseOnContext context){return InteractionResult.PASS;}
	public InteractionResult use(Level level,Player player,InteractionHand hand){return InteractionResult.PASS;}
	public int getUseDuration(ItemStack stack,LivingEntity entity){return 0;}
	public ItemStack finishUsingItem(ItemStack stack,Level level,LivingEntity entity){return stack;}
	public ItemStack getCraftingRemainder(){return craftingRemainder==null?ItemStack.EMPTY:new ItemStack(craftingRemainder);}
	public boolean canFitInsideContainerItems(){return true;}
	public String toString(){return id==null?"item":id.identifier().toString();}
	public static class Properties {
		final Map<DataComponentType<?>,Object> components=new HashMap<>();
		ResourceKey<Item> id;
		Item craftingRemainder;
		public Properties(){components.put(DataComponents.MAX_STACK_SIZE,64);}
		public Properties setId(ResourceKey<Item> key){id=key;return this;}
		public Properties craftRemainder(Item item){craftingRemainder=item;return this;}
		public Properties stacksTo(int size){return component(DataComponents.MAX_STACK_SIZE,size);}
		public Properties durability(int damage){components.put(DataComponents.MAX_DAMAGE,damage);components.put(DataComponents.DAMAGE,0);return stacksTo(1);}
		public <T> Properties component(DataComponentType<T> type,T value){components.put(type,value);return this;}
	}
}
