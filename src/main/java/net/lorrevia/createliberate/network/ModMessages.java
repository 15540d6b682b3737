/*
 * Builds the mod's single SimpleChannel and registers every packet class with its encode, decode
 * and handle functions and a fixed direction. Each message's id comes from a shared counter in
 * registration order, so client and server must run the same registrations in the same order for
 * ids to match. The counter is never reset, so each extra call to register continues numbering
 * from where the last one stopped.
 */
package net.lorrevia.createliberate.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModMessages {
    /**
     * Both acceptance predicates compare the remote version string with equals, so a connection
     * advertising anything other than "1" for this channel is rejected.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * The channel is addressed as createliberate:main.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("createliberate", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );
    /**
     * Static and mutable; it is read and incremented once per registerMessage call.
     */
    private static int packetId = 0;

    public static void register() {

        // Counting from 0 in this order: StratagemSuccess 0, RequestStratagemCD 1, StratagemCD 2,
        // ContextStrategem 3, StratagemBeaconPos 4, RequestStratagemBalance 5, StratagemBalance 6,
        // HellbombTerminal 7, SeafArtilleryRounds 8, DefensiveFire 9. Inserting a registration in
        // the middle shifts every later id.
        INSTANCE.registerMessage(
                packetId++,
                StratagemSuccessC2SPacket.class,
                StratagemSuccessC2SPacket::encode,
                StratagemSuccessC2SPacket::decode,
                StratagemSuccessC2SPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );

        INSTANCE.registerMessage(
                packetId++,
                RequestStratagemCDC2SPacket.class,
                RequestStratagemCDC2SPacket::encode,
                RequestStratagemCDC2SPacket::decode,
                RequestStratagemCDC2SPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );

        INSTANCE.registerMessage(
                packetId++,
                StratagemCDS2CPacket.class,
                StratagemCDS2CPacket::encode,
                StratagemCDS2CPacket::decode,
                StratagemCDS2CPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        INSTANCE.registerMessage(
                packetId++,
                ContextStrategemS2CPacket.class,
                ContextStrategemS2CPacket::encode,
                ContextStrategemS2CPacket::decode,
                ContextStrategemS2CPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        INSTANCE.registerMessage(
                packetId++,
                StratagemBeaconPosS2CPacket.class,
                StratagemBeaconPosS2CPacket::encode,
                StratagemBeaconPosS2CPacket::decode,
                StratagemBeaconPosS2CPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        INSTANCE.registerMessage(
                packetId++,
                RequestStratagemBalanceC2SPacket.class,
                RequestStratagemBalanceC2SPacket::encode,
                RequestStratagemBalanceC2SPacket::decode,
                RequestStratagemBalanceC2SPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );

        INSTANCE.registerMessage(
                packetId++,
                StratagemBalanceS2CPacket.class,
                StratagemBalanceS2CPacket::encode,
                StratagemBalanceS2CPacket::decode,
                StratagemBalanceS2CPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        INSTANCE.registerMessage(
                packetId++,
                HellbombTerminalC2SPacket.class,
                HellbombTerminalC2SPacket::encode,
                HellbombTerminalC2SPacket::decode,
                HellbombTerminalC2SPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );

        INSTANCE.registerMessage(
                packetId++,
                SeafArtilleryRoundsS2CPacket.class,
                SeafArtilleryRoundsS2CPacket::encode,
                SeafArtilleryRoundsS2CPacket::decode,
                SeafArtilleryRoundsS2CPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        // DefensiveFireC2SPacket::encode is an instance method, and the reference still fits the
        // encoder slot because the packet itself becomes the first argument.
        INSTANCE.registerMessage(
                packetId++,
                DefensiveFireC2SPacket.class,
                DefensiveFireC2SPacket::encode,
                DefensiveFireC2SPacket::decode,
                DefensiveFireC2SPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
    }
}
