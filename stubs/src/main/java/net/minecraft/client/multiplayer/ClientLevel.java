// Stand-in for net.minecraft.client.multiplayer.ClientLevel (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The integrated client's view of a server level: same chunks, entities, time and rules; client side. */
public class ClientLevel extends Level {
    private final ServerLevel server;
    private final ClientChunkCache chunkSource;

    public ClientLevel(ServerLevel shared) {
        super(shared.m_46472_(), true, shared);
        this.server = shared;
        this.chunkSource = new ClientChunkCache(this, shared.m_7726_().m_7827_());
    }

    /** Stand-in: the server level this view shares its world with. */
    public ServerLevel serverLevel() {
        return server;
    }

    /** getChunkSource */
    @Override
    public ClientChunkCache m_7726_() {
        return chunkSource;
    }

    /** entitiesForRendering */
    public Iterable<Entity> m_104735_() {
        return allEntities();
    }

    /** addParticle: recorded, and made by the particle engine. */
    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        super.m_7106_(options, x, y, z, dx, dy, dz);
        // Made at any distance; the game drops particles over 32 blocks from the camera.
        Minecraft.m_91087_().particleEngine.createParticle(options, x, y, z, dx, dy, dz);
    }

    /** Client views never tick the shared world; the server level does. */
    @Override
    public void tick() {
    }
}
