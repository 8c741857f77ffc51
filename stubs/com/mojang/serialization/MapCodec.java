package com.mojang.serialization;

import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

/** Stand-in for DataFixerUpper's MapCodec: one named field of a record; an optional one is left out when it holds its default. */
public final class MapCodec<A> {
	private final Codec<A> codec;
	private final String name;
	private final boolean optional;
	private final A defaultValue;

	MapCodec(Codec<A> codec, String name, boolean optional, A defaultValue) {
		this.codec = codec;
		this.name = name;
		this.optional = optional;
		this.defaultValue = defaultValue;
	}

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return new RecordCodecBuilder<>(this, getter);
	}

	public void encode(A value, Map<String, Object> map) {
		if (!optional || !Objects.equals(value, defaultValue)) {
			map.put(name, codec.encodeStart(value));
		}
	}

	public A decode(Map<?, ?> map) {
		Object tree = map.get(name);
		if (tree == null && !optional) {
			// A missing required key throws here, whereas DataFixerUpper returns an error result.
			throw new IllegalStateException("No key " + name + " in " + map);
		}
		return tree == null ? defaultValue : codec.parse(tree);
	}
}
