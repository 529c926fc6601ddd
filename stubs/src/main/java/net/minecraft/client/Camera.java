// Stand-in for Minecraft's Camera (with NeoForge's roll): the view position and angles for a frame.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private final Quaternionf rotation = new Quaternionf();
    private Vec3 position = Vec3.ZERO;
    private Entity entity;
    private boolean detached;
    private float yRot, xRot, roll;

    // Puts the camera at the entity's eyes with its view angles; detached, 4 blocks back (turned around when mirrored).
    public void setup(BlockGetter area, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick), 0f);
        Vec3 eye = entity.getEyePosition(partialTick);
        setPosition(eye.x, eye.y, eye.z);
        // The area is ignored: always 4 blocks back, unlike Minecraft, which pulls the camera
        // closer when blocks are in the way.
        if (detached) {
            if (thirdPersonReverse) setRotation(yRot + 180f, -xRot, 0f);
            Vector3f back = new Vector3f(0, 0, 4).rotate(rotation);
            setPosition(position.x + back.x, position.y + back.y, position.z + back.z);
        }
    }

    protected void setRotation(float yRot, float xRot, float zRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        this.roll = zRot;
        float r = (float) (Math.PI / 180.0);
        rotation.rotationYXZ((float) Math.PI - yRot * r, -xRot * r, -zRot * r);
    }

    protected void setPosition(double x, double y, double z) { position = new Vec3(x, y, z); }

    // Sets yaw and pitch from the camera-angles event; the frame takes its roll from the event.
    public void setAnglesInternal(float yaw, float pitch) { setRotation(yaw, pitch, roll); }

    public boolean isDetached() { return detached; }
    public Vec3 getPosition() { return position; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public float getRoll() { return roll; }
    public Quaternionf rotation() { return rotation; }
    public Entity getEntity() { return entity; }
}
