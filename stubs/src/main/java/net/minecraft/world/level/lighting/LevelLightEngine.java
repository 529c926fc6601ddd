// Stand-in for Minecraft's LevelLightEngine: a level's light, which the stand-in does not compute.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {}
