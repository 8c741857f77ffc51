package net.minecraft;

/** Stand-in for Minecraft's chat formatting: only the stripping of § codes. */
public final class ChatFormatting {
	private ChatFormatting() {
	}

	public static String stripFormatting(String text) {
		// Drops § and any next character; Minecraft strips only valid codes.
		return text == null ? null : text.replaceAll("§.", "");
	}
}
