// Stand-in for Minecraft's WrittenBookContent: a signed book's title, author and pages.
package net.minecraft.world.item.component;
import java.util.List;
public record WrittenBookContent(String title,String author,List<String> pages) {}
