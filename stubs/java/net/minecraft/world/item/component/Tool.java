// Stand-in for Minecraft's Tool component: rules giving a tool's mining speed and whether it is correct for a block's drops.
package net.minecraft.world.item.component;
import java.util.List;
import java.util.Optional;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
public record Tool(List<Rule> rules, float defaultMiningSpeed) {
	public record Rule(TagKey<Block> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
		public static Rule minesAndDrops(TagKey<Block> blocks, float speed) {return new Rule(blocks, Optional.of(speed), Optional.of(true));}
	}
	public float getMiningSpeed(BlockState state) {for (Rule r : rules) if (r.speed.isPresent() && state.is(r.blocks)) return r.speed.get(); return defaultMiningSpeed;}
	public boolean isCorrectForDrops(BlockState state) {for (Rule r : rules) if (r.correctForDrops.isPresent() && state.is(r.blocks)) return r.correctForDrops.get(); return false;}
}
