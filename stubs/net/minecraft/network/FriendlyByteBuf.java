package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

/** Stand-in for Minecraft's packet buffer over a Netty byte buffer: variable-length numbers and UTF-8 strings. */
public class FriendlyByteBuf {
	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	public FriendlyByteBuf writeVarLong(long value) {
		while ((value & ~0x7FL) != 0) {
			source.writeByte((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		source.writeByte((int) value);
		return this;
	}

	public long readVarLong() {
		long value = 0;
		int shift = 0;
		byte b;
		// No limit on the bytes read here, while Minecraft throws past ten.
		do {
			b = source.readByte();
			value |= (long) (b & 0x7F) << shift;
			shift += 7;
		} while ((b & 0x80) != 0);
		return value;
	}

	public FriendlyByteBuf writeVarInt(int value) {
		return writeVarLong(value & 0xFFFFFFFFL);
	}

	public int readVarInt() {
		return (int) readVarLong();
	}

	public FriendlyByteBuf writeUtf(String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		writeVarInt(bytes.length);
		source.writeBytes(bytes);
		return this;
	}

	public String readUtf() {
		// No length limit here, while Minecraft rejects overlong strings.
		byte[] bytes = new byte[readVarInt()];
		source.readBytes(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
