// Stand-in for net.minecraft.client.renderer.ShaderInstance (Minecraft 1.20.1): a named shader, no GL program.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

public class ShaderInstance {
    private final String name;

    /**
     * vertexFormat is not kept.
     */
    public ShaderInstance(String name, VertexFormat vertexFormat) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ShaderInstance{" + name + "}";
    }
}
