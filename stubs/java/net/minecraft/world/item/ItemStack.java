// Stand-in for Minecraft's ItemStack: an item, a count and its data components.
package net.minecraft.world.item;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.Tool;
public final class ItemStack implements DataComponentGetter {
	public static final ItemStack EMPTY=new ItemStack((Item)null,0);
	@SuppressWarnings({"unchecked","rawtypes"}) public static final Codec<ItemStack> CODEC=Codec.of((o,s)->{
		if(s.isEmpty())return DataResult.error(()->"Empty ItemStack not allowed");
		Map<String,Object> m=new LinkedHashMap<>(),c=new LinkedHashMap<>();
		m.put("id",o.createString(BuiltInRegistries.ITEM.getKey(s.item).toString()));m.put("count",o.createInt(s.count));
		for(var e:s.components.entrySet())if(!e.getKey().isTransient()&&!e.getValue().equals(s.item.components.get(e.getKey()))){DataResult<Object> r=((Codec)e.getKey().codec()).encodeStart(o,e.getValue());if(r.isError())return r;c.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()).toString(),r.getOrThrow());}
		for(var t:s.item.components.keySet())if(!s.components.containsKey(t))c.put("!"+BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(t),o.createMap(Map.of()));
		if(!c.isEmpty())m.put("components",o.createMap(c));
		return DataResult.success(o.createMap(m));
	},(o,t)->o.getMap(t).flatMap(m->{
		Item item=m.containsKey("id")?o.getStringValue(m.get("id")).result().map(id->BuiltInRegistries.ITEM.getValue(Identifier.parse(id))).orElse(null):null;
		if(item==null||item==Items.AIR)return DataResult.error(()->"Unknown item in "+m);
		// Any count is taken here, even zero or above 99, while Minecraft's codec allows only 1 to
		// 99.
		ItemStack s=new ItemStack(item,m.containsKey("count")?o.getNumberValue(m.get("count")).result().map(Number::intValue).orElse(1):1);
		if(m.containsKey("components"))for(var e:o.getMap(m.get("components")).result().orElse(Map.of()).entrySet()){
			boolean removed=e.getKey().startsWith("!");DataComponentType type=BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(removed?e.getKey().substring(1):e.getKey()));
			if(removed&&type!=null){s.components.remove(type);continue;}
			if(type==null||type.isTransient())return DataResult.error(()->"Unknown component "+e.getKey());
			DataResult<Object> r=type.codec().parse(o,e.getValue());if(r.isError())return r.map(x->null);s.components.put(type,r.getOrThrow());
		}
		return DataResult.success(s);
	}));
	private final Item item;
	private int count;
	private final Map<DataComponentType<?>,Object> components;
	public ItemStack(ItemLike item){this(item,1);}
	public ItemStack(ItemLike item,int count){this.item=item==null?null:item.asItem();this.count=count;components=this.item==null?new HashMap<>():new HashMap<>(this.item.components);}
	private ItemStack(Item item,int count,Map<DataComponentType<?>,Object> components){this.item=item;this.count=count;this.components=new HashMap<>(components);}
	public Item getItem(){return isEmpty()?Items.AIR:item;}
	public boolean isEmpty(){return item==null||item==Items.AIR||count<=0;}
	public int getCount(){return isEmpty()?0:count;}
	public void setCount(int count){if(this!=EMPTY)this.count=count;}
	public void grow(int n){setCount(count+n);}
	public void shrink(int n){grow(-n);}
	public void limitSize(int max){if(!isEmpty()&&count>max)setCount(max);}
	public ItemStack split(int n){int k=Math.min(n,getCount());ItemStack r=copyWithCount(k);shrink(k);return r;}
	public ItemStack copy(){return isEmpty()?EMPTY:new ItemStack(item,count,components);}
	public ItemStack copyWithCount(int n){if(isEmpty())return EMPTY;ItemStack r=copy();r.setCount(n);return r;}
	public boolean is(Item other){return getItem()==other;}
	public boolean is(TagKey<Item> tag){return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);}
	public boolean isCorrectToolForDrops(BlockState state){Tool tool=get(DataComponents.TOOL);return tool!=null&&tool.isCorrectForDrops(state);}
	public float getDestroySpeed(BlockState state){Tool tool=get(DataComponents.TOOL);return tool!=null?tool.getMiningSpeed(state):1.0F;}
	public DataComponentPatch getComponentsPatch(){DataComponentPatch.Builder b=DataComponentPatch.builder();if(isEmpty())return b.build();for(var e:components.entrySet())if(!e.getValue().equals(item.components.get(e.getKey())))b.set((DataComponentType<Object>)e.getKey(),e.getValue());for(var t:item.components.keySet())if(!components.containsKey(t))b.remove(t);return b.build();}
	public int getMaxStackSize(){return getOrDefault(DataComponents.MAX_STACK_SIZE,1);}
	@SuppressWarnings("unchecked") public <T> T get(DataComponentType<? extends T> type){return (T)components.get(type);}
	public boolean has(DataComponentType<?> type){return components.containsKey(type);}
	@SuppressWarnings("unchecked") public <T> T set(DataComponentType<T> type,T value){if(this==EMPTY)return null;return (T)(value==null?components.remove(type):components.put(type,value));}
	@SuppressWarnings("unchecked") public <T> T remove(DataComponentType<? extends T> type){return this==EMPTY?null:(T)components.remove(type);}
	public Component getCustomName(){return get(DataComponents.CUSTOM_NAME);}
	public Component getHoverName(){Component name=getCustomName();return name!=null?name:getItem().getName();}
	public boolean isDamageableItem(){return has(DataComponents.MAX_DAMAGE)&&has(DataComponents.DAMAGE);}
	public void hurtAndBreak(int amount,LivingEntity entity,InteractionHand hand){hurtAndBreak(amount,entity,hand==InteractionHand.MAIN_HAND?EquipmentSlot.MAINHAND:EquipmentSlot.OFFHAND);}
	/**
	 * The entity is ignored, so a creative player's item still wears down and no unbreaking
	 * enchantment applies, unlike Minecraft.
	 */
	public void hurtAndBreak(int amount,LivingEntity entity,EquipmentSlot slot){if(!isDamageableItem())return;int d=getOrDefault(DataComponents.DAMAGE,0)+amount;if(d>=getOrDefault(DataComponents.MAX_DAMAGE,0))shrink(1);else set(DataComponents.DAMAGE,d);}
	/**
	 * Always one point of damage here, where Minecraft uses the tool component's damage per block.
	 */
	public void mineBlock(Level level,BlockState state,BlockPos pos,Player player){if(has(DataComponents.TOOL)&&state.getDestroySpeed(level,pos)!=0)hurtAndBreak(1,player,InteractionHand.MAIN_HAND);}
	public static boolean isSameItemSameComponents(ItemStack a,ItemStack b){return a.getItem()==b.getItem()&&(a.isEmpty()&&b.isEmpty()||a.components.equals(b.components));}
	public static boolean matches(ItemStack a,ItemStack b){return a.getCount()==b.getCount()&&isSameItemSameComponents(a,b);}
	public String toString(){return getCount()+" "+getItem();}
}
