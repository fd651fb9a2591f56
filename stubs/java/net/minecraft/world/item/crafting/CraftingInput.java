// Stand-in for Minecraft's CraftingInput: a crafting grid trimmed to its filled area.
package net.minecraft.world.item.crafting;
import java.util.List;
import net.minecraft.world.item.ItemStack;
/**
 * Keeps no filled-slot count or stacked contents, which the game's class precomputes for recipe
 * matching.
 */
public final class CraftingInput implements RecipeInput {
	private final int width,height;
	private final List<ItemStack> items;
	private CraftingInput(int width,int height,List<ItemStack> items){this.width=width;this.height=height;this.items=items;}
	public static CraftingInput of(int width,int height,List<ItemStack> items){return ofPositioned(width,height,items).input();}
	public static Positioned ofPositioned(int width,int height,List<ItemStack> items){
		int left=width,right=-1,top=height,bottom=-1;
		for(int y=0;y<height;y++)for(int x=0;x<width;x++)if(!items.get(x+y*width).isEmpty()){left=Math.min(left,x);right=Math.max(right,x);top=Math.min(top,y);bottom=Math.max(bottom,y);}
		if(right<0)return new Positioned(new CraftingInput(0,0,List.of()),0,0);
		int w=right-left+1,h=bottom-top+1;ItemStack[] trimmed=new ItemStack[w*h];
		for(int y=0;y<h;y++)for(int x=0;x<w;x++)trimmed[x+y*w]=items.get(x+left+(y+top)*width);
		return new Positioned(new CraftingInput(w,h,List.of(trimmed)),left,top);
	}
	public int width(){return width;}
	public int height(){return height;}
	public List<ItemStack> items(){return items;}
	public ItemStack getItem(int index){return items.get(index);}
	public ItemStack getItem(int x,int y){return items.get(x+y*width);}
	public int size(){return items.size();}
	public boolean isEmpty(){return items.isEmpty();}
	public record Positioned(CraftingInput input,int left,int top) {}
}
