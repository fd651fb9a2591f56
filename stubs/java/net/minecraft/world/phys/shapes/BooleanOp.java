// Stand-in for Minecraft's BooleanOp: how two shapes combine, cell by cell.
package net.minecraft.world.phys.shapes;
public interface BooleanOp {
	BooleanOp NOT_SAME = (a, b) -> a != b;
	BooleanOp OR = (a, b) -> a || b;
	boolean apply(boolean first, boolean second);
}
