// Stand-in for Minecraft's BasePressurePlateBlock: the base of pressure plates, with their block set type.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
public abstract class BasePressurePlateBlock extends Block {
	protected final BlockSetType type;
	public BasePressurePlateBlock(BlockBehaviour.Properties p, BlockSetType type) {super(p); this.type = type;}
}
