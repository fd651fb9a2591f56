// Stand-in for Minecraft's SmokerBlock: a furnace for food.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
public class SmokerBlock extends AbstractFurnaceBlock {
	public SmokerBlock(BlockBehaviour.Properties p) {super(p);}
}
