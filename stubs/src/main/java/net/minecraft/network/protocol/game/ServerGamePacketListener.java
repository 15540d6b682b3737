// Stand-in for Minecraft's ServerGamePacketListener: the server side that receives game packets.
package net.minecraft.network.protocol.game;

public interface ServerGamePacketListener {
}
