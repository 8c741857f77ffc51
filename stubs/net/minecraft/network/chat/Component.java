package net.minecraft.network.chat;

/** Stand-in for Minecraft's chat component: plain text. */
public final class Component {
	private final String text;

	private Component(String text) {
		this.text = text;
	}

	public static Component literal(String text) {
		return new Component(text);
	}

	/** Stands in for the English language file: the key's last part in words, "block.minecraft.iron_ore" as "Iron Ore". */
	public static Component translatable(String key) {
		StringBuilder name = new StringBuilder();
		for (String word : key.substring(key.lastIndexOf('.') + 1).split("_")) {
			name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return literal(name.toString());
	}

	public String getString() {
		return text;
	}
}
