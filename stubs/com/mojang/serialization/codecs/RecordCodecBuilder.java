package com.mojang.serialization.codecs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.mojang.datafixers.util.Function5;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/** Stand-in for DataFixerUpper's RecordCodecBuilder: a record's fields, each with its getter, encoded as one map. */
public final class RecordCodecBuilder<O, F> {
	private final MapCodec<F> field;
	private final Function<O, F> getter;

	public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
		this.field = field;
		this.getter = getter;
	}

	public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
		return builder.apply(new Instance<>());
	}

	private void encode(O value, Map<String, Object> map) {
		field.encode(getter.apply(value), map);
	}

	public static final class Instance<O> {
		/**
		 * Only five-field groups exist in this stub, whereas DataFixerUpper's Instance offers
		 * group overloads from one up to sixteen fields.
		 */
		public <T1, T2, T3, T4, T5> P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5) {
			return new P5<>(f1, f2, f3, f4, f5);
		}
	}

	public record P5<O, T1, T2, T3, T4, T5>(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4, RecordCodecBuilder<O, T5> f5) {
		public Codec<O> apply(Instance<O> instance, Function5<T1, T2, T3, T4, T5, O> factory) {
			return Codec.of(value -> {
				Map<String, Object> map = new LinkedHashMap<>();
				f1.encode(value, map);
				f2.encode(value, map);
				f3.encode(value, map);
				f4.encode(value, map);
				f5.encode(value, map);
				return map;
			}, tree -> {
				Map<?, ?> map = (Map<?, ?>) tree;
				return factory.apply(f1.field.decode(map), f2.field.decode(map), f3.field.decode(map), f4.field.decode(map), f5.field.decode(map));
			});
		}
	}
}
