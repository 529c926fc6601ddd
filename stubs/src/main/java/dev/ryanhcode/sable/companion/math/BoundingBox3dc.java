// Stand-in for Sable's BoundingBox3dc: a read-only axis-aligned box in world space.
package dev.ryanhcode.sable.companion.math;

import org.joml.Vector3d;

public interface BoundingBox3dc {
    double minX();
    double minY();
    double minZ();
    double maxX();
    double maxY();
    double maxZ();

    default Vector3d center() {
        return new Vector3d((minX() + maxX()) / 2, (minY() + maxY()) / 2, (minZ() + maxZ()) / 2);
    }
}
