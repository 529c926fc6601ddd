// Stand-in for Minecraft's CameraType: a class, not an enum, so other mods (Sable) can add camera types.
package net.minecraft.client;

public final class CameraType {
    public static final CameraType FIRST_PERSON = new CameraType("FIRST_PERSON", true, false);
    public static final CameraType THIRD_PERSON_BACK = new CameraType("THIRD_PERSON_BACK", false, false);
    public static final CameraType THIRD_PERSON_FRONT = new CameraType("THIRD_PERSON_FRONT", false, true);
    private final String name;
    private final boolean firstPerson, mirrored;

    public CameraType(String name, boolean firstPerson, boolean mirrored) {
        this.name = name;
        this.firstPerson = firstPerson;
        this.mirrored = mirrored;
    }

    public boolean isFirstPerson() { return firstPerson; }
    public boolean isMirrored() { return mirrored; }
    public String name() { return name; }
    @Override public String toString() { return name; }
}
