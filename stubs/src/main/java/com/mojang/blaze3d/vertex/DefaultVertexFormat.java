// Stand-in for Mojang's DefaultVertexFormat: the vertex formats this mod names.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class DefaultVertexFormat {
    /**
     * Names only, unlike Minecraft's typed, sized format elements.
     */
    public static final VertexFormat f_85812_ = new VertexFormat(List.of("Position", "Color", "UV0", "UV1", "UV2", "Normal"));
    public static final VertexFormat f_85814_ = new VertexFormat(List.of("Position", "Color"));
    public static final VertexFormat f_85817_ = new VertexFormat(List.of("Position", "UV0"));
    public static final VertexFormat f_85818_ = new VertexFormat(List.of("Position", "Color", "UV0"));
}
