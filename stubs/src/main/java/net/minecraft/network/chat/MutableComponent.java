// Stand-in for net.minecraft.network.chat.MutableComponent (Minecraft 1.20.1): a literal or translatable text
// with a style; only the members the mod and stand-in use.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    @Nullable
    private final String text;
    @Nullable
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        return setStyle(style.applyFormats(formats));
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        return copy;
    }

    @Override
    public String getString() {
        return text != null ? text : translate();
    }

    private String translate() {
        String format = Language.getInstance().getOrDefault(key);
        try {
            return format(format);
        } catch (IllegalArgumentException e) {
            return format;
        }
    }

    private String format(String format) {
        StringBuilder sb = new StringBuilder();
        Matcher m = FORMAT_PATTERN.matcher(format);
        int next = 0;
        int end = 0;
        while (m.find(end)) {
            // A stray % that the pattern does not match is copied through here; Minecraft instead
            // treats the whole template as malformed and shows it unfilled.
            sb.append(format, end, m.start());
            end = m.end();
            String conv = m.group(2);
            if ("%".equals(conv) && "%%".equals(m.group())) {
                sb.append('%');
                continue;
            }
            if (!"s".equals(conv)) {
                throw new IllegalArgumentException("Unsupported format: '" + m.group() + "'");
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) {
                throw new IllegalArgumentException("Missing argument " + index + " in " + format);
            }
            Object arg = args[index];
            sb.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        sb.append(format.substring(end));
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent c && Objects.equals(c.text, text) && Objects.equals(c.key, key)
                && Arrays.equals(c.args, args) && c.style.equals(style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style);
    }

    @Override
    public String toString() {
        String contents = text != null ? "literal{" + text + "}"
                : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        // Writes the style as [style], unlike Minecraft, which writes [style=...] and also lists
        // sibling components.
        return contents + (style.isEmpty() ? "" : "[" + style + "]");
    }
}
