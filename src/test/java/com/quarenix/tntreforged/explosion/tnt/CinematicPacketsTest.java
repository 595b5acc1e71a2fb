/*
 * Covers TntCinematicFxDispatcher's packets end to end: a detonation sends one fixed-mode packet
 * to players within reach, an event-backed type sends a start, a closing pulse and a stop, and
 * both packet classes survive an encode/decode round trip. The detonation tests give the client a
 * ClientLevel built over the server level and clear the effect manager, so the effects started
 * from the packets can be inspected. Their finally blocks undo this and stop the server. Sent
 * packets are read in send order from the sent list on each player's f_8906_.
 */
package com.quarenix.tntreforged.explosion.tnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarenix.tntreforged.TntReforged;
import com.quarenix.tntreforged.client.cinematic.ActiveTntCinematicFx;
import com.quarenix.tntreforged.client.cinematic.TntCinematicFxManager;
import com.quarenix.tntreforged.config.TntReforgedConfig;
import com.quarenix.tntreforged.network.ClientboundTntCinematicFxPacket;
import com.quarenix.tntreforged.network.ClientboundTntFxStopPacket;

import example.TntReforgedExample;
import example.TntReforgedExample.Game;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 12: TntCinematicFxDispatcher - start, pulse and stop packets to players near the blast, coded and handled on the client. */
class CinematicPacketsTest {
    /**
     * The example's TNT position, where blocks are placed and from which player distances are
     * measured.
     */
    private static final BlockPos TNT = TntReforgedExample.TNT_POS;

    @TempDir
    Path dir;

    @Test
    void aDetonationSendsItsCinematicToNearbyPlayersAndTheClientPlaysIt() {
        Game game = TntReforgedExample.boot(dir, "cinematic");
        Minecraft mc = Minecraft.m_91087_();
        // Gives the client a level built on the server's and empties the manager, so only this
        // test's effects appear.
        mc.f_91073_ = new ClientLevel(game.level());
        TntCinematicFxManager.get().clear();
        try {
            // The mini TNT's packet reaches 4 radii + 64 = 97.6 blocks.
            ServerPlayer far = player(game, 120);
            detonate(game, "mini_tnt");
            List<ClientboundTntCinematicFxPacket> packets = fx(game.player());
            assertEquals(1, packets.size());
            ClientboundTntCinematicFxPacket p = packets.get(0);
            assertEquals(TntType.MINI, p.type());
            // A plain detonation uses fixed mode with no event, so eventId is -1, and the mini is
            // tier 0.
            assertEquals(ClientboundTntCinematicFxPacket.MODE_FIXED, p.mode);
            assertEquals(-1, p.eventId);
            assertEquals(0, p.tier);
            assertEquals(TntReforgedConfig.MINI_RADIUS.get(), p.radius, 1e-6);
            assertEquals(40, p.durationTicks);
            // At the primed TNT, which drifts a little from the block's centre.
            assertEquals(TNT.m_123341_() + 0.5, p.x, 0.25);
            assertEquals(TNT.m_123343_() + 0.5, p.z, 0.25);
            // 120 blocks along x is past the packet's reach, so this player's list stays empty.
            assertEquals(List.of(), fx(far), "a player out of range gets nothing");

            List<ActiveTntCinematicFx> active = TntCinematicFxManager.get().active();
            assertEquals(1, active.size(), "the client starts the effect on the packet");
            assertEquals(TntType.MINI, active.get(0).type());
            // The client effect keeps the packet's seed, so both ends derive the same randomness
            // from one value.
            assertEquals(p.seed, active.get(0).seed());
            assertFalse(active.get(0).eventBound());
        } finally {
            mc.f_91073_ = null;
            TntCinematicFxManager.get().clear();
            game.server().stop();
        }
    }

    @Test
    void anEventBackedTypeSendsItsStartThenPulsesThenTheStopForItsEvent() {
        Game game = TntReforgedExample.boot(dir, "lunar");
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = new ClientLevel(game.level());
        TntCinematicFxManager.get().clear();
        // Saves the two config values before shortening the lunar field to 40 ticks and turning
        // off terrain damage. The finally block restores them.
        int duration = TntReforgedConfig.LUNAR_FIELD_DURATION_TICKS.get();
        boolean terrain = TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.get();
        TntReforgedConfig.LUNAR_FIELD_DURATION_TICKS.set(40);
        TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.set(false);
        try {
            detonate(game, "lunar_tnt");
            List<ClientboundTntCinematicFxPacket> packets = fx(game.player());
            assertEquals(1, packets.size(), "no extra one-shot packet for an event-backed type");
            ClientboundTntCinematicFxPacket start = packets.get(0);
            assertEquals(TntType.LUNAR, start.type());
            assertEquals(ClientboundTntCinematicFxPacket.MODE_EVENT_BOUND, start.mode);
            assertEquals(1, start.tier, "legendary");
            assertEquals(40, start.durationTicks);
            // An event-bound start carries a positive event id, which the stop packet must repeat.
            assertTrue(start.eventId > 0);
            ActiveTntCinematicFx fx = TntCinematicFxManager.get().active().get(0);
            assertTrue(fx.eventBound());
            assertEquals(start.eventId, fx.eventId());

            // 40 server ticks, the shortened field duration, let the event run to its end.
            for (int i = 0; i < 40; i++) {
                game.server().tickServer();
            }
            packets = fx(game.player());
            assertEquals(2, packets.size(), "one closing pulse: " + packets.size());
            // The second packet is the closing pulse: fixed mode, no event id, same type.
            assertEquals(ClientboundTntCinematicFxPacket.MODE_FIXED, packets.get(1).mode);
            assertEquals(-1, packets.get(1).eventId);
            assertEquals(TntType.LUNAR, packets.get(1).type());
            List<Object> sent = game.player().f_8906_.sent;
            ClientboundTntFxStopPacket stop = (ClientboundTntFxStopPacket) sent.stream()
                    .filter(o -> o instanceof ClientboundTntFxStopPacket).findFirst().orElseThrow();
            assertEquals(start.eventId, stop.eventId);
            assertTrue(sent.indexOf(packets.get(1)) < sent.indexOf(stop), "the pulse comes before the stop");
            // fx is the effect object taken at the start, now marked as stopping by the stop
            // packet.
            assertTrue(fx.stopping(), "the stop packet fades the client's event effect out");
            // Index 1 in the manager is the effect the closing pulse started.
            assertFalse(TntCinematicFxManager.get().active().get(1).eventBound(), "the pulse is a one-shot effect");
            assertFalse(TntCinematicFxManager.get().active().get(1).stopping(), "and is not stopped with the event");
        } finally {
            TntReforgedConfig.LUNAR_FIELD_DURATION_TICKS.set(duration);
            TntReforgedConfig.ALLOW_TERRAIN_DAMAGE.set(terrain);
            mc.f_91073_ = null;
            TntCinematicFxManager.get().clear();
            game.server().stop();
        }
    }

    @Test
    void packetsDecodeToTheFieldsTheyWereEncodedWith() {
        // Every field has a distinct, unusual value, including negative coordinates, a byte tier
        // and an event id of 70000, which does not fit in 16 bits. A field written or read with
        // the wrong width or order therefore shows up.
        ClientboundTntCinematicFxPacket packet = new ClientboundTntCinematicFxPacket(
                TntType.REALITY_BREAKER.ordinal(), -1234.5, -63.25, 98765.125, 0.6f, -0.8f, 0.25f,
                -987654321, 1.75f, 42.5f, 360, (byte) 1, ClientboundTntCinematicFxPacket.MODE_EVENT_BOUND, 70000, 0.125f, 9.5f);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        ClientboundTntCinematicFxPacket.encode(packet, buf);
        ClientboundTntCinematicFxPacket copy = ClientboundTntCinematicFxPacket.decode(buf);
        assertEquals(0, buf.readableBytes(), "decode reads exactly what encode wrote");
        // Comparing two lists checks all 16 fields in one assertion, and a failure shows every
        // field side by side.
        assertEquals(List.of(packet.typeOrdinal, packet.x, packet.y, packet.z, packet.dirX, packet.dirY, packet.dirZ,
                        packet.seed, packet.powerScale, packet.radius, packet.durationTicks, packet.tier, packet.mode,
                        packet.eventId, packet.driftSpeed, packet.driftRadius),
                List.of(copy.typeOrdinal, copy.x, copy.y, copy.z, copy.dirX, copy.dirY, copy.dirZ,
                        copy.seed, copy.powerScale, copy.radius, copy.durationTicks, copy.tier, copy.mode,
                        copy.eventId, copy.driftSpeed, copy.driftRadius));
        assertEquals(TntType.REALITY_BREAKER, copy.type());

        // Reuses the buffer, which the decode above has fully consumed.
        ClientboundTntFxStopPacket.encode(new ClientboundTntFxStopPacket(70000), buf);
        assertEquals(70000, ClientboundTntFxStopPacket.decode(buf).eventId);
        assertEquals(0, buf.readableBytes());
    }

    /**
     * Adds a second player distance blocks along x from the TNT, at the block's y and centred on
     * z.
     */
    private static ServerPlayer player(Game game, double distance) {
        ServerPlayer player = new ServerPlayer(game.level(), "Far");
        player.m_7678_(TNT.m_123341_() + distance, TNT.m_123342_(), TNT.m_123343_() + 0.5, 0.0F, 0.0F);
        game.level().addNewPlayer(player);
        return player;
    }

    /**
     * Places the block for the id at TNT and uses it with the player's main hand. It then ticks up
     * to 400 times, stopping as soon as no CustomTntEntity remains in the level.
     */
    private static void detonate(Game game, String id) {
        BlockState tnt = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(TntReforged.MOD_ID, id)).m_49966_();
        game.level().m_7731_(TNT, tnt, 3);
        tnt.m_60734_().m_6227_(tnt, game.level(), TNT, game.player(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(TNT), Direction.WEST, TNT, false));
        for (int i = 0; i < 400 && game.level().allEntities().stream().anyMatch(e -> e instanceof CustomTntEntity); i++) {
            game.server().tickServer();
        }
    }

    /**
     * This player's cinematic packets in send order. Stop packets and other types are left out.
     */
    private static List<ClientboundTntCinematicFxPacket> fx(ServerPlayer player) {
        List<ClientboundTntCinematicFxPacket> list = new ArrayList<>();
        for (Object packet : player.f_8906_.sent) {
            if (packet instanceof ClientboundTntCinematicFxPacket p) list.add(p);
        }
        return list;
    }
}
