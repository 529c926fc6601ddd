package com.draroto.droneworks;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Tuning knobs for the Drone Controls and the Drone Remote Control. Each control axis has its
 * own dead zone.
 */
public final class DroneworksConfig {

    public static final ModConfigSpec SPEC;

    /** Redstone signals below this on the pitch (front/back) faces are treated as zero. */
    public static final ModConfigSpec.IntValue PITCH_DEADZONE;
    /** Redstone signals below this on the roll (left/right) faces are treated as zero. */
    public static final ModConfigSpec.IntValue ROLL_DEADZONE;
    /** Redstone signals below this on the yaw (top/bottom) faces are treated as zero. */
    public static final ModConfigSpec.IntValue YAW_DEADZONE;
    /** Max blocks between operator and drone before the remote-view connection drops. */
    public static final ModConfigSpec.DoubleValue REMOTE_RANGE;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Dead zones are redstone strengths, so 0 to 15 matches the full signal range; 0 lets
        // every signal through and 15 leaves only full-strength signals.
        builder.comment("Drone Controls input dead zones (redstone signal strength, 0-15).")
                .push("controls");

        PITCH_DEADZONE = builder
                .comment("Pitch (front/back) faces: signals below this are ignored.")
                .defineInRange("pitchDeadzone", 4, 0, 15);

        ROLL_DEADZONE = builder
                .comment("Roll (left/right) faces: signals below this are ignored.")
                .defineInRange("rollDeadzone", 4, 0, 15);

        YAW_DEADZONE = builder
                .comment("Yaw (top/bottom) faces: signals below this are ignored.")
                .defineInRange("yawDeadzone", 4, 0, 15);

        builder.pop();

        builder.comment("Drone Remote Control settings.").push("remote");

        // The default of 1500 blocks applies until the config file is edited. A value of 0
        // disables both the range limit and the interference ramp, so readers must treat 0 as
        // unlimited rather than as zero distance.
        REMOTE_RANGE = builder
                .comment("Maximum distance (blocks) between the operator and the drone before the remote view disconnects. The FPV feed's analog interference ramps up as the drone nears this limit. 0 = no restriction (and no interference ramp).")
                .defineInRange("range", 1500.0, 0.0, 10_000_000.0);

        builder.pop();

        // Every define call has to run before build(); values defined after this point would not
        // be part of the spec.
        SPEC = builder.build();
    }

    private DroneworksConfig() {
    }
}
