// Stand-in for net.minecraftforge.network.simple.IndexedMessageCodec (Forge 47): message types by discriminator byte.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class IndexedMessageCodec {
    private final Map<Class<?>, MessageHandler<?>> types = new HashMap<>();
    private final Map<Integer, MessageHandler<?>> indices = new HashMap<>();

    public class MessageHandler<MSG> {
        private final int index;
        private final BiConsumer<MSG, FriendlyByteBuf> encoder;
        private final Function<FriendlyByteBuf, MSG> decoder;
        private final BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer;
        private final Optional<NetworkDirection> networkDirection;

        MessageHandler(int index, BiConsumer<MSG, FriendlyByteBuf> encoder,
                       Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer,
                       Optional<NetworkDirection> networkDirection) {
            this.index = index;
            this.encoder = encoder;
            this.decoder = decoder;
            this.messageConsumer = messageConsumer;
            this.networkDirection = networkDirection;
        }

        public Optional<NetworkDirection> getDirection() {
            return networkDirection;
        }
    }

    synchronized <MSG> MessageHandler<MSG> addCodecIndex(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                                         Function<FriendlyByteBuf, MSG> decoder,
                                                         BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer,
                                                         Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Message index " + index + " does not fit the discriminator byte");
        }
        if (indices.containsKey(index) || types.containsKey(messageType)) {
            throw new IllegalArgumentException("Duplicate message registration: index " + index + ", " + messageType.getName());
        }
        MessageHandler<MSG> handler = new MessageHandler<>(index, encoder, decoder, messageConsumer, networkDirection);
        indices.put(index, handler);
        types.put(messageType, handler);
        return handler;
    }

    @SuppressWarnings("unchecked")
    synchronized <MSG> MessageHandler<MSG> findMessageType(MSG message) {
        MessageHandler<MSG> handler = (MessageHandler<MSG>) types.get(message.getClass());
        if (handler == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        }
        return handler;
    }

    /** Discriminator byte, then the message's own encoding. */
    <MSG> FriendlyByteBuf build(MSG message) {
        MessageHandler<MSG> handler = findMessageType(message);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(handler.index & 0xff);
        handler.encoder.accept(message, buf);
        return buf;
    }

    /** Reads the discriminator and decodes the message from the buffer. */
    Decoded<?> decode(FriendlyByteBuf buf) {
        int index = buf.readUnsignedByte();
        MessageHandler<?> handler;
        synchronized (this) {
            handler = indices.get(index);
        }
        if (handler == null) {
            // Forge logs an unknown discriminator as an error and drops the packet; this stub
            // throws instead.
            throw new IllegalStateException("Received invalid discriminator byte " + index);
        }
        return decodeWith(handler, buf);
    }

    private static <MSG> Decoded<MSG> decodeWith(MessageHandler<MSG> handler, FriendlyByteBuf buf) {
        return new Decoded<>(handler, handler.decoder.apply(buf));
    }

    record Decoded<MSG>(MessageHandler<MSG> handler, MSG message) {
        void handle(NetworkEvent.Context context) {
            handler.messageConsumer.accept(message, () -> context);
        }
    }
}
