// Stand-in for Minecraft's title screen.
package net.minecraft;

public class class_442 extends class_437 {
}
