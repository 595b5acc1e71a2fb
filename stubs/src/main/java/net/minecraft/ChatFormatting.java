// Stand-in for net.minecraft.ChatFormatting (Minecraft 1.20.1): the formatting codes and their colours.
package net.minecraft;

public enum ChatFormatting {
    GOLD("GOLD", '6', 0xFFAA00),
    GRAY("GRAY", '7', 0xAAAAAA),
    DARK_GRAY("DARK_GRAY", '8', 0x555555),
    BLUE("BLUE", '9', 0x5555FF),
    GREEN("GREEN", 'a', 0x55FF55),
    AQUA("AQUA", 'b', 0x55FFFF),
    RED("RED", 'c', 0xFF5555),
    LIGHT_PURPLE("LIGHT_PURPLE", 'd', 0xFF55FF),
    OBFUSCATED("OBFUSCATED", 'k', true),
    BOLD("BOLD", 'l', true),
    STRIKETHROUGH("STRIKETHROUGH", 'm', true),
    UNDERLINE("UNDERLINE", 'n', true),
    ITALIC("ITALIC", 'o', true),
    RESET("RESET", 'r', false);

    public static final char PREFIX_CODE = '\u00a7';

    private final String name;
    private final char code;

    /**
     * The colour argument, like isFormat below, is dropped here, while the game's ChatFormatting
     * stores both for getColor and isFormat.
     */
    ChatFormatting(String name, char code, int color) {
        this.name = name.toLowerCase(java.util.Locale.ROOT);
        this.code = code;
    }

    ChatFormatting(String name, char code, boolean isFormat) {
        this.name = name.toLowerCase(java.util.Locale.ROOT);
        this.code = code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "" + PREFIX_CODE + code;
    }
}
