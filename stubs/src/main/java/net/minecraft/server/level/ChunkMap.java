// Stand-in for net.minecraft.server.level.ChunkMap (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSectionBlocksUpdatePacket;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

/** Which players watch which chunks (within the view distance), and the block changes waiting to be sent. */
public class ChunkMap {
    /**
     * The view distance is fixed at 10 chunks here, while the game's comes from the server
     * settings and can change while it runs.
     */
    public static final int VIEW_DISTANCE = 10;

    private final ServerLevel level;
    /** Packed section position -> changed local positions (index x << 8 | z << 4 | y). */
    private final Map<Long, BitSet> changed = new LinkedHashMap<>();
    private long lastKey;
    private BitSet lastBits;

    public ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /** getPlayers: the players watching the chunk; boundaryOnly keeps those for whom it lies on the edge of view. */
    public List<ServerPlayer> m_183262_(ChunkPos pos, boolean boundaryOnly) {
        return watching(level.players(), pos, boundaryOnly);
    }

    private static List<ServerPlayer> watching(List<ServerPlayer> players, ChunkPos pos, boolean boundaryOnly) {
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer player : players) {
            int px = (int) Math.floor(player.m_20185_()) >> 4;
            int pz = (int) Math.floor(player.m_20189_()) >> 4;
            int distance = Math.max(Math.abs(px - pos.x), Math.abs(pz - pos.z));
            if (boundaryOnly ? distance == VIEW_DISTANCE : distance <= VIEW_DISTANCE) {
                list.add(player);
            }
        }
        return list;
    }

    void blockChanged(BlockPos pos) {
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        long key = sectionKey(x >> 4, y >> 4, z >> 4);
        if (lastBits == null || key != lastKey) {
            lastKey = key;
            lastBits = changed.computeIfAbsent(key, k -> new BitSet(4096));
        }
        lastBits.set((x & 15) << 8 | (z & 15) << 4 | (y & 15));
    }

    private static long sectionKey(int sx, int sy, int sz) {
        return ((long) sx & 0x3FFFFFL) << 42 | ((long) sy & 0xFFFFFL) | ((long) sz & 0x3FFFFFL) << 20;
    }

    /** Sends each changed section to the players watching its chunk, then forgets the changes. */
    void broadcastChanges() {
        if (changed.isEmpty()) {
            return;
        }
        List<ServerPlayer> all = level.players();
        for (Map.Entry<Long, BitSet> entry : changed.entrySet()) {
            long key = entry.getKey();
            int sx = (int) (key >> 42);
            int sy = (int) (key << 44 >> 44);
            int sz = (int) (key << 22 >> 42);
            List<ServerPlayer> players = watching(all, new ChunkPos(sx, sz), false);
            if (!players.isEmpty()) {
                send(players, sx, sy, sz, entry.getValue());
            }
        }
        changed.clear();
        lastBits = null;
    }

    /**
     * Even a single changed block goes out as a section packet, while the game sends a
     * single-block update packet when only one position in a section changed.
     */
    private void send(List<ServerPlayer> players, int sx, int sy, int sz, BitSet bits) {
        short[] positions = new short[bits.cardinality()];
        BlockState[] states = new BlockState[positions.length];
        int i = 0;
        for (int bit = bits.nextSetBit(0); bit >= 0; bit = bits.nextSetBit(bit + 1)) {
            positions[i] = (short) bit;
            states[i++] = level.m_8055_(new BlockPos(sx << 4 | bit >> 8, sy << 4 | bit & 15, sz << 4 | bit >> 4 & 15));
        }
        ClientboundSectionBlocksUpdatePacket packet = new ClientboundSectionBlocksUpdatePacket(sx, sy, sz, positions, states);
        for (ServerPlayer player : players) {
            player.f_8906_.m_9829_(packet);
        }
    }
}
