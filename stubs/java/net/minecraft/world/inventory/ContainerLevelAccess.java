// Stand-in for Minecraft's ContainerLevelAccess: the level and position a menu belongs to.
package net.minecraft.world.inventory;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
public interface ContainerLevelAccess {
	void execute(BiConsumer<Level,BlockPos> f);
	static ContainerLevelAccess create(Level level,BlockPos pos){return f->f.accept(level,pos);}
}
