package net.minecraft.network.codec;

import java.util.Collection;
import java.util.function.IntFunction;

import net.minecraft.network.FriendlyByteBuf;

/** Stand-in for Minecraft's basic stream codecs. */
public interface ByteBufCodecs {
	/**
	 * No length limit here, unlike Minecraft's, which caps strings at 32767.
	 */
	StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = StreamCodec.of(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
	StreamCodec<FriendlyByteBuf, Long> VAR_LONG = StreamCodec.of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);

	static <B extends FriendlyByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> codec) {
		return StreamCodec.of((buffer, values) -> {
			buffer.writeVarInt(values.size());
			for (V value : values) {
				codec.encode(buffer, value);
			}
		}, buffer -> {
			int size = buffer.readVarInt();
			C values = factory.apply(size);
			for (int i = 0; i < size; i++) {
				values.add(codec.decode(buffer));
			}
			return values;
		});
	}
}
