// Stand-in for Minecraft's Packet: a marker for the plain data objects sent between the in-process server and client.
package net.minecraft.network.protocol;

/**
 * Declares no write or handle method, unlike Minecraft's Packet.
 */
public interface Packet<T> {
}
