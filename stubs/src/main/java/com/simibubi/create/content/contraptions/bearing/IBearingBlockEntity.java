// Stand-in for Create's IBearingBlockEntity: a bearing that turns its contraption to an angle.
package com.simibubi.create.content.contraptions.bearing;

import com.simibubi.create.content.contraptions.IControlContraption;

public interface IBearingBlockEntity extends IControlContraption {
    float getInterpolatedAngle(float partialTicks);
    boolean isWoodenTop();
    void setAngle(float forcedAngle);
}
