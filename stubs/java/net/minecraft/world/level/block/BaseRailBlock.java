// Stand-in for Minecraft's BaseRailBlock: the base of rails, each naming its shape property.
package net.minecraft.world.level.block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.RailShape;
public abstract class BaseRailBlock extends Block {
	public BaseRailBlock(BlockBehaviour.Properties p) {super(p);}
	public abstract Property<RailShape> getShapeProperty();
}
