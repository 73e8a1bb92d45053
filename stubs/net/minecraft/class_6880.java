// Stand-in for Minecraft's RegistryEntry (intermediary name class_6880); comp_349 is value().
package net.minecraft;

/**
 * Declares only value(), unlike RegistryEntry.
 */
public interface class_6880<T> {
    T comp_349();
}
