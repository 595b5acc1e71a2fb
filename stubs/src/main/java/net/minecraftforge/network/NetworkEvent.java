// Stand-in for net.minecraftforge.network.NetworkEvent (Forge 47): only the handler Context the mod uses.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
        }

        /** The stand-in has no separate main thread: the work runs now. */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            try {
                runnable.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                return CompletableFuture.failedFuture(e);
            }
        }

        /**
         * This stub ignores the flag, while Forge's context stores it.
         */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
