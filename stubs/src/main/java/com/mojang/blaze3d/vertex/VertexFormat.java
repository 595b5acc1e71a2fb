// Stand-in for com.mojang.blaze3d.vertex.VertexFormat (Minecraft 1.20.1): element names and draw modes.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elementNames;

    public VertexFormat(String... elementNames) {
        this.elementNames = List.of(elementNames);
    }

    @Override
    public String toString() {
        return "format:" + elementNames;
    }

    public enum Mode {
        QUADS
    }
}
