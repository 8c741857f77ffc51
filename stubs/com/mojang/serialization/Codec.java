package com.mojang.serialization;

import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for DataFixerUpper's Codec: encodes a value into a plain tree of maps, lists, strings
 * and numbers, and reads it back; a value that does not fit throws.
 */
public interface Codec<A> {
	Codec<String> STRING = of(value -> value, tree -> (String) tree);
	Codec<Long> LONG = of(value -> value, tree -> ((Number) tree).longValue());

	Object encodeStart(A value);

	/**
	 * This returns the value or throws. DataFixerUpper's parse takes DynamicOps and returns a
	 * DataResult.
	 */
	A parse(Object tree);

	static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
		return new Codec<>() {
			@Override
			public Object encodeStart(A value) {
				return encoder.apply(value);
			}

			@Override
			public A parse(Object tree) {
				return decoder.apply(tree);
			}
		};
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return of(value -> encodeStart(from.apply(value)), tree -> to.apply(parse(tree)));
	}

	default Codec<List<A>> listOf() {
		return of(list -> list.stream().map(this::encodeStart).toList(), tree -> ((List<?>) tree).stream().map(this::parse).toList());
	}

	default MapCodec<A> fieldOf(String name) {
		return new MapCodec<>(this, name, false, null);
	}

	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return new MapCodec<>(this, name, true, defaultValue);
	}
}
