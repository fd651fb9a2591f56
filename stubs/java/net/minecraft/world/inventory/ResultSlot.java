// Stand-in for Minecraft's ResultSlot: the crafting output slot; taking it uses up the grid.
package net.minecraft.world.inventory;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
public class ResultSlot extends Slot {
	private final CraftingContainer craftSlots;
	private final Player player;
	public ResultSlot(Player player,CraftingContainer craftSlots,Container container,int slot,int x,int y){super(container,slot,x,y);this.player=player;this.craftSlots=craftSlots;}
	public boolean mayPlace(ItemStack stack){return false;}
	private NonNullList<ItemStack> getRemainingItems(CraftingInput input,Level level){
		if(level instanceof ServerLevel server)return server.recipeAccess().getRecipeFor(RecipeType.CRAFTING,input,server).map(r->r.value().getRemainingItems(input)).orElseGet(()->copyAllInputItems(input));
		return copyAllInputItems(input);
	}
	private static NonNullList<ItemStack> copyAllInputItems(CraftingInput input){NonNullList<ItemStack> r=NonNullList.withSize(input.size(),ItemStack.EMPTY);for(int i=0;i<r.size();i++)r.set(i,input.getItem(i));return r;}
	/**
	 * Unlike Minecraft, this stub records no crafting stats and calls no crafted-item hook before
	 * using up the grid.
	 */
	public void onTake(Player player,ItemStack stack){
		CraftingInput.Positioned positioned=craftSlots.asPositionedCraftInput();
		CraftingInput input=positioned.input();
		NonNullList<ItemStack> remaining=getRemainingItems(input,player.level());
		for(int y=0;y<input.height();y++)for(int x=0;x<input.width();x++){
			int slot=x+positioned.left()+(y+positioned.top())*craftSlots.getWidth();
			ItemStack item=craftSlots.getItem(slot),rest=remaining.get(x+y*input.width());
			if(!item.isEmpty()){craftSlots.removeItem(slot,1);item=craftSlots.getItem(slot);}
			if(rest.isEmpty())continue;
			if(item.isEmpty())craftSlots.setItem(slot,rest);
			else if(ItemStack.isSameItemSameComponents(item,rest)){rest.grow(item.getCount());craftSlots.setItem(slot,rest);}
			else if(!player.getInventory().add(rest))player.drop(rest,false);
		}
	}
}
