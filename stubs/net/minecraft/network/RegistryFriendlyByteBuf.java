package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Stand-in for Minecraft's packet buffer that carries registry-bound values. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
	public RegistryFriendlyByteBuf(ByteBuf source) {
		// Holds no registry access, unlike Minecraft's.
		super(source);
	}
}
