// Stand-in for Minecraft's Tool component: which blocks a tool is correct for, to get their drops.
package net.minecraft.world.item.component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
public record Tool(TagKey<Block> correctForDrops) { public boolean isCorrectForDrops(BlockState state){return state.is(correctForDrops);} }
