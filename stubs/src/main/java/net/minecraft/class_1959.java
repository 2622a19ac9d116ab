// Stand-in for Minecraft's biome; the stand-in world only asks a biome entry for its id and tags.
package net.minecraft;

public final class class_1959 {
}
