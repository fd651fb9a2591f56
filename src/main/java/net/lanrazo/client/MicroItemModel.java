/*
 * Item model for micro design stacks. It reads the design component, or builds a full design from
 * the material component, and delegates to the wrapped model when neither is present. It builds
 * one block-lit layer with a transform chosen by display context, shrinking bit items. Faces come
 * from MicroGeometry, cached per design, and are emitted through MicroTextures. The design is
 * added to the model identity.
 */
package net.lanrazo.client;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.model.loading.v1.wrapper.WrapperBakedItemModel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.lanrazo.MicroCircuits;
import net.lanrazo.MicroDesign;
import net.lanrazo.MicroGeometry;
import net.lanrazo.LanraZo;

import org.joml.Vector3f;

public final class MicroItemModel extends WrapperBakedItemModel {
    // Small access-ordered LRU of computed faces per design
    private final Map<MicroDesign, List<MicroGeometry.Face>> cache =
            new LinkedHashMap<>(32, 0.75F, true) {
                @Override
                protected boolean removeEldestEntry(
                        Map.Entry<MicroDesign, List<MicroGeometry.Face>> entry) {
                    return size() > 128;
                }
            };
    private final MicroTextures textures;

    public MicroItemModel(ItemModel fallback, MicroTextures textures) {
        super(fallback);
        this.textures = textures;
    }

    @Override
    public void update(
            ItemStackRenderState output,
            ItemStack stack,
            ItemModelResolver resolver,
            ItemDisplayContext context,
            ClientLevel level,
            ItemOwner owner,
            int seed) {
        MicroDesign design = stack.get(LanraZo.DESIGN);
        // A stack with only a material is drawn as a full design of that material.
        if (design == null && stack.has(LanraZo.MATERIAL)) {
            design = MicroDesign.full(stack.get(LanraZo.MATERIAL));
        }
        if (design == null) {
            super.update(output, stack, resolver, context, level, owner, seed);
            return;
        }
        var layer = output.newLayer();
        layer.setUsesBlockLight(true);
        // Bits are drawn at 0.6 in the GUI and 0.4 elsewhere; other items at 1, so a bit in the
        // GUI scales 0.625 × 0.6 = 0.375.
        float scale = stack.is(LanraZo.BIT) ? (context == ItemDisplayContext.GUI ? 0.6F : 0.4F) : 1.0F;
        // Each transform gives rotation in degrees, translation and scale; any context not listed
        // uses the last one.
        ItemTransform transform = switch (context) {
            case GUI -> new ItemTransform(
                    new Vector3f(30.0F, 225.0F, 0.0F),
                    new Vector3f(),
                    new Vector3f(0.625F * scale));
            case GROUND -> new ItemTransform(
                    new Vector3f(),
                    new Vector3f(0.0F, 0.1875F, 0.0F),
                    new Vector3f(0.25F * scale));
            case FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND -> new ItemTransform(
                    new Vector3f(0.0F, 45.0F, 0.0F),
                    new Vector3f(),
                    new Vector3f(0.4F * scale));
            default -> new ItemTransform(
                    new Vector3f(75.0F, 45.0F, 0.0F),
                    new Vector3f(0.0F, 0.15625F, 0.0F),
                    new Vector3f(0.375F * scale));
        };
        layer.setItemTransform(transform);
        BlockStateModelSet models = Minecraft.getInstance().getModelManager().getBlockStateModelSet();
        if (stack.is(LanraZo.BIT)) {
            // A bit whose base block uses its vanilla shape is drawn from that block's model;
            // other bits use the cached faces.
            if (MicroCircuits.usesVanillaShape(design.base())) {
                textures.emitModel(layer.emitter(), design.base(), 0, 0, 0, 1, null, BlockPos.ZERO);
            } else {
                textures.emit(layer.emitter(),
                        this.cache.computeIfAbsent(design, MicroGeometry::faces), false, null, BlockPos.ZERO);
            }
        } else {
            // Whole designs are drawn with a direction predicate that is false for every
            // direction.
            textures.emitDesign(layer.emitter(), design,
                    this.cache.computeIfAbsent(design, MicroGeometry::faces), null, BlockPos.ZERO, direction -> false);
        }
        // Particles come from the base block.
        layer.setParticleMaterial(models.getParticleMaterial(design.base()));
        output.setAnimated();
        // Adding the design makes stacks with different designs get different model identities.
        output.appendModelIdentityElement(design);
    }
}
