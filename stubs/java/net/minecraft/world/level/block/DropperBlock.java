// Stand-in for Minecraft's DropperBlock: a dispenser that only drops items.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
public class DropperBlock extends DispenserBlock {
	public DropperBlock(BlockBehaviour.Properties p) {super(p);}
}
