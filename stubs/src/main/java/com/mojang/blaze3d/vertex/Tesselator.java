// Stand-in for com.mojang.blaze3d.vertex.Tesselator (Minecraft 1.20.1): one shared BufferBuilder.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    public static Tesselator m_85913_() { // getInstance
        return INSTANCE;
    }

    public BufferBuilder m_85915_() { // getBuilder
        return builder;
    }

    public void m_85914_() { // end
        BufferUploader.m_231202_(builder.m_231175_());
    }
}
