/*
 * Stores an item's ordered list of origin entries, each with a type, detail, timestamp, extra text
 * and coordinates, along with a named-field codec for saved data and a stream codec for syncing to
 * clients. Both codecs rebuild values through the canonical constructors, so null strings become
 * "Unknown" and every component holds a non-null, unmodifiable copy of its list.
 */
package pribevex;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record ItemHistoryComponent(List<HistoryEntry> entries) {
	public record HistoryEntry(String originType, String originDetail, long timestamp, String extraInfo, String coords) {
		public HistoryEntry {
			originType = safe(originType);
			originDetail = safe(originDetail);
			extraInfo = safe(extraInfo);
			coords = safe(coords);
		}

		private static String safe(String v) {
			return v == null ? "Unknown" : v;
		}

		/**
		 * Only OriginType and Timestamp are required; the other three fall back to "Unknown" when
		 * absent, matching what the constructor gives a null.
		 */
		public static final Codec<HistoryEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				Codec.STRING.fieldOf("OriginType").forGetter(HistoryEntry::originType),
				Codec.STRING.optionalFieldOf("OriginDetail", "Unknown").forGetter(HistoryEntry::originDetail),
				Codec.LONG.fieldOf("Timestamp").forGetter(HistoryEntry::timestamp),
				Codec.STRING.optionalFieldOf("ExtraInfo", "Unknown").forGetter(HistoryEntry::extraInfo),
				Codec.STRING.optionalFieldOf("Coords", "Unknown").forGetter(HistoryEntry::coords)
		).apply(instance, HistoryEntry::new));

		/**
		 * Fields are written in declaration order and passed back to the constructor in that same
		 * order, so reordering either side breaks decoding.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, HistoryEntry> STREAM_CODEC = StreamCodec.composite(
				ByteBufCodecs.STRING_UTF8, HistoryEntry::originType,
				ByteBufCodecs.STRING_UTF8, HistoryEntry::originDetail,
				ByteBufCodecs.VAR_LONG, HistoryEntry::timestamp,
				ByteBufCodecs.STRING_UTF8, HistoryEntry::extraInfo,
				ByteBufCodecs.STRING_UTF8, HistoryEntry::coords,
				HistoryEntry::new
		);
	}

	public ItemHistoryComponent {
		// List.copyOf rejects null elements and returns an unmodifiable list, so entries can't
		// change after construction.
		entries = entries == null ? List.of() : List.copyOf(entries);
	}

	public ItemHistoryComponent(String originType, String originDetail, long timestamp) {
		// Extra info and coords become empty strings here rather than "Unknown", since the
		// constructor only replaces null.
		this(List.of(new HistoryEntry(originType, originDetail, timestamp, "", "")));
	}

	public static final Codec<ItemHistoryComponent> CODEC = HistoryEntry.CODEC.listOf().xmap(
			ItemHistoryComponent::new,
			component -> component == null || component.entries == null ? List.of() : component.entries
	);

	public static final StreamCodec<RegistryFriendlyByteBuf, ItemHistoryComponent> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.<RegistryFriendlyByteBuf, HistoryEntry, List<HistoryEntry>>collection(ArrayList::new, HistoryEntry.STREAM_CODEC),
			component -> component == null || component.entries == null ? List.of() : component.entries,
			entries -> new ItemHistoryComponent(entries == null ? List.of() : List.copyOf(entries))
	);
}
