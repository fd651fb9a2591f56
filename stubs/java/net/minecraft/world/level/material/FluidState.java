// Stand-in for Minecraft's FluidState: the fluid found in a block state.
package net.minecraft.world.level.material;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
public final class FluidState {
	private final Fluid type;
	public FluidState(Fluid type) {this.type = type;}
	public Fluid getType() {return type;}
	public boolean isEmpty() {return type == Fluids.EMPTY;}
	public boolean isSource() {return type.isSource(this);}
	public BlockState createLegacyBlock() {return type.createLegacyBlock(this);}
	public boolean is(TagKey<Fluid> tag) {return BuiltInRegistries.FLUID.wrapAsHolder(type).is(tag);}
}
