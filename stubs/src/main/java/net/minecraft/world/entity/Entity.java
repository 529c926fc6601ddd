// Stand-in for Minecraft's Entity: position, rotation, box, riding, id and removal of a thing in a level.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position;
    private AABB bb;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public int tickCount;
    private Entity vehicle;
    private boolean removed, shiftKeyDown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        setPos(0, 0, 0);
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public int getBlockX() { return Mth.floor(position.x); }
    public int getBlockZ() { return Mth.floor(position.z); }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        float w = type == null ? 0 : type.getWidth() / 2, h = type == null ? 0 : type.getHeight();
        bb = new AABB(x - w, y, z - w, x + w, y + h, z + w);
    }

    public AABB getBoundingBox() { return bb; }
    public float getEyeHeight() { return type == null ? 0 : type.getHeight() * 0.85F; }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
    /**
     * Ignores partialTick; Minecraft interpolates between the previous and current positions.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getViewYRot(float partialTick) { return Mth.lerp(partialTick, yRotO, yRot); }
    public float getViewXRot(float partialTick) { return Mth.lerp(partialTick, xRotO, xRot); }
    public Vec3 getViewVector(float partialTick) { return Vec3.directionFromRotation(getViewXRot(partialTick), getViewYRot(partialTick)); }
    public Direction getDirection() { return Direction.fromYRot(yRot); }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    /**
     * Only sets the vehicle; Minecraft also checks whether riding is allowed and adds this entity
     * to the vehicle's passengers.
     */
    public boolean startRiding(Entity entity) { vehicle = entity == this ? null : entity; return vehicle != null; }
    public void stopRiding() { vehicle = null; }

    /**
     * Only saves the rotations; Minecraft's tick also records the old position and runs the base
     * entity update.
     */
    public void tick() { yRotO = yRot; xRotO = xRot; }
    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }
    public void discard() { removed = true; vehicle = null; }
}
