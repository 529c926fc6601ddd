// Stand-in for Minecraft's Connection: the network link (only passed along here).
package net.minecraft.network;

public class Connection {}
