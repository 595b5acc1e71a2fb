// Stand-in for net.minecraftforge.network.simple.SimpleChannel (Forge 47): in-process delivery of server-to-client messages.
package net.minecraftforge.network.simple;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    private final ResourceLocation name;
    private final Supplier<String> networkProtocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final IndexedMessageCodec codec = new IndexedMessageCodec();

    public SimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                         Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.networkProtocolVersion = networkProtocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <MSG> IndexedMessageCodec.MessageHandler<MSG> registerMessage(int index, Class<MSG> messageType,
                                                                         BiConsumer<MSG, FriendlyByteBuf> encoder,
                                                                         Function<FriendlyByteBuf, MSG> decoder,
                                                                         BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer,
                                                                         Optional<NetworkDirection> networkDirection) {
        return codec.addCodecIndex(index, messageType, encoder, decoder, messageConsumer, networkDirection);
    }

    /**
     * For each target player: records the message in player.connection.sent, encodes it, decodes a
     * copy and, on the client dist (the integrated client of this stand-in), hands the copy to the
     * message's handler as a PLAY_TO_CLIENT packet.
     */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        IndexedMessageCodec.MessageHandler<MSG> handler = codec.findMessageType(message);
        NetworkDirection direction = target.getDirection();
        if (handler.getDirection().isPresent() && handler.getDirection().get() != direction) {
            LOGGER.error("Attempted to send packet {} with wrong direction {} on channel {}", message.getClass().getName(), direction, name);
            return;
        }
        String version = networkProtocolVersion.get();
        // Both sides run this channel version in-process: the handshake succeeds when each accepts it.
        boolean clientAccepts = clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version);
        // Forge checks channel versions once, in the login handshake, and refuses the connection
        // on a mismatch; this stub checks on every send and only skips the handler call.
        if (!clientAccepts) {
            LOGGER.warn("Client and server do not accept version {} of channel {}; packet {} not delivered", version, name, message.getClass().getName());
        }
        for (ServerPlayer player : target.players()) {
            player.f_8906_.sent.add(message);
            FriendlyByteBuf buf = codec.build(message);
            IndexedMessageCodec.Decoded<?> copy = codec.decode(buf);
            // Forge writes the encoded packet to each player's connection; here only the client
            // dist runs the handler, in-process and at once, and a dedicated-server dist only
            // encodes and decodes.
            if (FMLEnvironment.dist == Dist.CLIENT && clientAccepts) {
                NetworkEvent.Context context = new NetworkEvent.Context(direction, null);
                copy.handle(context);
            }
        }
    }
}
