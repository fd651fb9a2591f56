// Stand-in for Minecraft's BeaconRenderer: submits beacon beam sections for drawing.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;

public class BeaconRenderer {
	public static final Identifier BEAM_LOCATION = Identifier.withDefaultNamespace("textures/entity/beacon_beam.png");
	public record Beam(Identifier texture, float scale, float time, int start, int height, int color, float beamRadius, float glowRadius) {}
	/**
	 * Records the arguments as one node instead of building beam geometry like Minecraft.
	 */
	public static void submitBeaconBeam(PoseStack pose, SubmitNodeCollector submits, Identifier texture, float scale, float time, int start, int height, int color, float beamRadius, float glowRadius) {
		submits.submit("beacon_beam", pose, new Beam(texture, scale, time, start, height, color, beamRadius, glowRadius));
	}
}
