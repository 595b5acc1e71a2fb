// Stand-in for net.minecraft.network.chat.Component (Minecraft 1.20.1): only the members the mod and stand-in use.
package net.minecraft.network.chat;

/**
 * No siblings, unlike the game's Component.
 */
public interface Component {
    Style getStyle();

    /** Plain text: literal text or the translated (Language) text with its arguments filled in. */
    String getString();

    MutableComponent m_6881_();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237119_() {
        return new MutableComponent("", null, new Object[0]);
    }
}
