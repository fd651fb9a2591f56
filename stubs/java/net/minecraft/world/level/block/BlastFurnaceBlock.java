// Stand-in for Minecraft's BlastFurnaceBlock: a furnace for ores.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
public class BlastFurnaceBlock extends AbstractFurnaceBlock {
	public BlastFurnaceBlock(BlockBehaviour.Properties p) {super(p);}
}
