// Stand-in for com.mojang.blaze3d.vertex.DefaultVertexFormat (Minecraft 1.20.1): the formats the mod and stand-in use.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat("Position", "Color"); // POSITION_COLOR
    public static final VertexFormat NEW_ENTITY =
            new VertexFormat("Position", "Color", "UV0", "UV1", "UV2", "Normal");
    public static final VertexFormat PARTICLE = new VertexFormat("Position", "UV0", "Color", "UV2");

    private DefaultVertexFormat() {
    }
}
