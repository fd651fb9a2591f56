// Stand-in for Minecraft's MenuProvider: builds a menu.
package net.minecraft.world;
import net.minecraft.world.inventory.MenuConstructor;
public interface MenuProvider extends MenuConstructor {}
