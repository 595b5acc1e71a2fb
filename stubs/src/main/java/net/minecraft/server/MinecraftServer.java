// Stand-in for net.minecraft.server.MinecraftServer (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/** A server over flat levels saved under worldDir; ticked by hand with tickServer(). */
public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        ServerLifecycleHooks.setCurrentServer(this);
    }

    public Path getWorldDir() {
        return worldDir;
    }

    /** Makes (or returns) the flat level of that dimension. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key));
    }

    /** getLevel */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        // A copy, unlike the game's live view of its level map, so a level made during the loop
        // does not disturb it.
        return new ArrayList<>(levels.values());
    }

    /** One server tick: ServerTickEvent START, every level ticks, ServerTickEvent END. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : m_129785_()) {
            level.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Saves every level's data and changed chunks. */
    public void saveAll() {
        for (ServerLevel level : m_129785_()) {
            level.save();
        }
    }

    /** Saves, unloads every level (LevelEvent.Unload, then it closes: changed chunks and entities written, entities removed), posts ServerStoppedEvent. */
    public void stop() {
        saveAll();
        for (ServerLevel level : m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
            level.close();
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        if (ServerLifecycleHooks.getCurrentServer() == this) {
            ServerLifecycleHooks.setCurrentServer(null);
        }
    }
}
