// Stand-in for Minecraft's RenderType: a named layer that block models are drawn into.
package net.minecraft.client.renderer;

/**
 * Carries only a name, none of Minecraft's vertex format or draw state.
 */
public class RenderType {
    private static final RenderType SOLID = new RenderType("solid"), CUTOUT = new RenderType("cutout"),
            CUTOUT_MIPPED = new RenderType("cutout_mipped"), TRANSLUCENT = new RenderType("translucent");
    private final String name;

    protected RenderType(String name) { this.name = name; }

    public static RenderType solid() { return SOLID; }
    public static RenderType cutout() { return CUTOUT; }
    public static RenderType cutoutMipped() { return CUTOUT_MIPPED; }
    public static RenderType translucent() { return TRANSLUCENT; }
    @Override public String toString() { return name; }
}
