// Stand-in for Minecraft's BlockTags: the vanilla block tags the mod names.
package net.minecraft.tags;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
/**
 * Only these tags are defined here; Minecraft's BlockTags declares many more.
 */
public class BlockTags {
	public static final TagKey<Block> BEACON_BASE_BLOCKS = create("beacon_base_blocks"), CLIMBABLE = create("climbable"), DIRT = create("dirt"), JUNGLE_LOGS = create("jungle_logs"), LOGS = create("logs"),
		MINEABLE_WITH_AXE = create("mineable/axe"), MINEABLE_WITH_HOE = create("mineable/hoe"), MINEABLE_WITH_PICKAXE = create("mineable/pickaxe"), MINEABLE_WITH_SHOVEL = create("mineable/shovel"),
		ORES = create("ores"), WOODEN_BUTTONS = create("wooden_buttons"), WOOL = create("wool");
	private static TagKey<Block> create(String name) { return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)); }
}
