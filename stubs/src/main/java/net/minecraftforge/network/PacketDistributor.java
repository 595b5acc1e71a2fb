// Stand-in for net.minecraftforge.network.PacketDistributor (Forge 47): picks the players a packet goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Only the NEAR distributor is defined here; Forge's class also has PLAYER, ALL, DIMENSION,
 * TRACKING_ENTITY and others.
 */
public class PacketDistributor<T> {
    /** Players in the point's dimension strictly closer than its radius. */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(point -> {
        TargetPoint tp = point.get();
        ServerLevel level = server().m_129880_(tp.dim);
        List<ServerPlayer> players = new ArrayList<>();
        if (level != null) {
            for (ServerPlayer player : level.players()) {
                double dx = tp.x - player.m_20185_();
                double dy = tp.y - player.m_20186_();
                double dz = tp.z - player.m_20189_();
                if (dx * dx + dy * dy + dz * dz < tp.r2 * tp.r2) {
                    players.add(player);
                }
            }
        }
        return players;
    });

    private final Function<Supplier<T>, List<ServerPlayer>> targets;

    private PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> targets) {
        this.targets = targets;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> targets.apply(input));
    }

    private static MinecraftServer server() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            throw new IllegalStateException("No server is running to send packets from");
        }
        return server;
    }

    /**
     * Forge's TargetPoint also carries a player to exclude, set by a six-argument constructor, and
     * NEAR skips that player; this stub has neither.
     */
    public static class TargetPoint {
        public final double x;
        public final double y;
        public final double z;
        /** The radius (Forge's name). */
        public final double r2;
        public final ResourceKey<Level> dim;

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        public NetworkDirection getDirection() {
            return NetworkDirection.PLAY_TO_CLIENT;
        }

        /** Stand-in: the players this target reaches now. */
        public List<ServerPlayer> players() {
            return players.get();
        }
    }
}
