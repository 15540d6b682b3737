/*
 * Keeps the client's copy of the server's stratagem balance snapshot in static fields and fetches
 * it on demand. A read through get asks the server for a snapshot whenever none is cached, and a
 * game-time throttle stops it from resending on every call. The snapshot arrives through update,
 * which also resets the throttle and shows a one-time chat hint. After clear, the next read sends
 * a request right away.
 */
package net.lorrevia.createliberate.client.ui;

import javax.annotation.Nullable;

import net.lorrevia.createliberate.config.ClientConfig;
import net.lorrevia.createliberate.network.ModMessages;
import net.lorrevia.createliberate.network.RequestStratagemBalanceC2SPacket;
import net.lorrevia.createliberate.stratagem.StratagemType;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalance;
import net.lorrevia.createliberate.stratagem.balance.StratagemBalanceSnapshot;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class StratagemBalanceClient {
    /**
     * With a first request at game time 1000, further calls return early until time 1200, then
     * send again if no reply has come.
     */
    private static final long REQUEST_RETRY_TICKS = 200L;
    @Nullable
    private static StratagemBalanceSnapshot snapshot;
    private static long nextRequestGameTime;

    private StratagemBalanceClient() {
    }

    public static void update(StratagemBalanceSnapshot updated) {
        snapshot = updated;
        // Resetting to zero means that after a later clear the first request is not held back by
        // the old throttle.
        nextRequestGameTime = 0L;

        // Show the tooltip hint only once per client config
        Minecraft minecraft = Minecraft.m_91087_();
        // If the f_91074_ field is null, the flag stays false and the hint is tried again on the
        // next update.
        if (!ClientConfig.INSTANCE.balanceTooltipHintShown.get() && minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_213846_(Component.m_237115_("stratagem.createliberate.balance_tooltip_hint"));
            ClientConfig.INSTANCE.balanceTooltipHintShown.set(true);
        }
    }

    public static boolean isReady() {
        return snapshot != null;
    }

    @Nullable
    public static StratagemBalance get(StratagemType type) {
        requestIfMissing();
        return snapshot == null ? null : snapshot.get(type);
    }

    public static void requestIfMissing() {
        if (snapshot != null) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // When either field is null nothing is sent and the throttle is left unchanged, so a
        // request can go out as soon as both are present.
        if (minecraft.f_91073_ == null || minecraft.m_91403_() == null) {
            return;
        }

        // Throttle repeated requests while waiting for the server's reply
        long gameTime = minecraft.f_91073_.m_46467_();
        if (gameTime < nextRequestGameTime) {
            return;
        }

        nextRequestGameTime = gameTime + REQUEST_RETRY_TICKS;
        ModMessages.INSTANCE.sendToServer(new RequestStratagemBalanceC2SPacket());
    }

    public static void clear() {
        snapshot = null;
        nextRequestGameTime = 0L;
    }
}
