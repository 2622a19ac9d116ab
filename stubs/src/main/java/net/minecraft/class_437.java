// Stand-in for Minecraft's screen: its scaled size, set when the screen is initialised.
package net.minecraft;

public class class_437 {
    public int field_22789;
    public int field_22790;
}
