// Stand-in for Minecraft's LevelRenderState (with Fabric's render state data): what was extracted from the level for one frame.
package net.minecraft.client.renderer.state.level;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;

public class LevelRenderState {
	public final CameraRenderState cameraRenderState = new CameraRenderState();
	private final Map<RenderStateDataKey<?>, Object> data = new HashMap<>();
	public <T> void setData(RenderStateDataKey<T> key, T value) { data.put(key, value); }
	@SuppressWarnings("unchecked")
	public <T> T getDataOrDefault(RenderStateDataKey<T> key, T fallback) { return (T) data.getOrDefault(key, fallback); }
}
