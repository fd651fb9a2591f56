/*
 * Network payload that carries one micro cell's breaking stage, tagged with the mining entity's
 * id, the dimension, the block position and the cell index.
 */
package net.lanrazo;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

// breaking progress for a single cell of a micro block
public record MicroBreakingProgress(int miner, Identifier dimension, BlockPos pos, int index, int stage) implements CustomPacketPayload {
    public static final Type<MicroBreakingProgress> TYPE = new Type<>(LanraZo.id("breaking_progress"));
    /**
     * Fields are written in declaration order, with the three ints as variable-length ints, so
     * values under 128 take one byte; decoding rebuilds the record through its constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MicroBreakingProgress> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, MicroBreakingProgress::miner,
            Identifier.STREAM_CODEC, MicroBreakingProgress::dimension,
            BlockPos.STREAM_CODEC, MicroBreakingProgress::pos,
            ByteBufCodecs.VAR_INT, MicroBreakingProgress::index,
            ByteBufCodecs.VAR_INT, MicroBreakingProgress::stage,
            MicroBreakingProgress::new);

    @Override
    public Type<MicroBreakingProgress> type() {
        return TYPE;
    }
}
