// Stand-in for net.minecraft.world.level.Explosion (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Ray-cast explosion: blocks whose resistance the rays overcome are blown, entities in reach are hurt and pushed. */
public class Explosion {
    public enum BlockInteraction {
        KEEP,
        DESTROY,
        DESTROY_WITH_DECAY
    }

    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final RandomSource random = RandomSource.m_216327_();
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final Map<Player, Vec3> hitPlayers = new HashMap<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                     BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
    }

    public boolean interactsWithBlocks() {
        return blockInteraction != BlockInteraction.KEEP;
    }

    /** Collects the blocks to blow and hurts and pushes the entities in reach. */
    public void explode() {
        if (interactsWithBlocks()) {
            collectBlocks();
        }
        float reach = radius * 2.0F;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        Vec3 center = new Vec3(x, y, z);
        // Unlike the game, this stub posts no Forge detonate event that could edit these entities
        // or the blocks to blow, and it does not skip entities that ignore explosions.
        for (Entity entity : level.m_6249_(source, box, e -> true)) {
            double ex = entity.m_20185_();
            double ey = entity.m_20186_();
            double ez = entity.m_20189_();
            double dist = Math.sqrt((ex - x) * (ex - x) + (ey - y) * (ey - y) + (ez - z) * (ez - z)) / reach;
            if (dist > 1.0D) {
                continue;
            }
            double eyeY = entity instanceof PrimedTnt ? ey : ey + entity.getEyeHeight();
            double dx = ex - x;
            double dy = eyeY - y;
            double dz = ez - z;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len == 0.0D) {
                continue;
            }
            dx /= len;
            dy /= len;
            dz /= len;
            double impact = (1.0D - dist) * getSeenPercent(center, entity);
            entity.m_6469_(level.m_269111_().explosion(source, m_252906_()),
                (float) (int) ((impact * impact + impact) / 2.0D * 7.0D * reach + 1.0D));
            // The game lowers this push for living entities by Blast Protection, but here each
            // entity in reach gets the full vector.
            Vec3 push = new Vec3(dx * impact, dy * impact, dz * impact);
            entity.m_20256_(entity.m_20184_().m_82549_(push));
            if (entity instanceof Player player && !player.m_5833_() && !(player.m_7500_() && player.m_150110_().flying)) {
                hitPlayers.put(player, push);
            }
        }
    }

    private void collectBlocks() {
        Set<BlockPos> set = new HashSet<>();
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                for (int k = 0; k < 16; k++) {
                    if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) {
                        continue;
                    }
                    double dx = i / 15.0D * 2.0D - 1.0D;
                    double dy = j / 15.0D * 2.0D - 1.0D;
                    double dz = k / 15.0D * 2.0D - 1.0D;
                    double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    dx /= len;
                    dy /= len;
                    dz /= len;
                    float power = radius * (0.7F + random.m_188501_() * 0.6F);
                    double px = x;
                    double py = y;
                    double pz = z;
                    for (; power > 0.0F; power -= 0.22500001F) {
                        BlockPos pos = BlockPos.m_274561_(px, py, pz);
                        if (!level.isInWorldBounds(pos)) {
                            break;
                        }
                        BlockState state = level.m_8055_(pos);
                        if (!state.m_60795_() || !state.m_60819_().m_76178_()) {
                            float resistance = Math.max(state.m_60734_().getExplosionResistance(), state.m_60819_().getExplosionResistance());
                            power -= (resistance + 0.3F) * 0.3F;
                        }
                        // The game keeps air positions in the set as well, so its fire pass can
                        // light cells that were already empty. Here only non-air blocks are kept,
                        // so fire can start only where a collected block has become air.
                        if (power > 0.0F && !state.m_60795_()) {
                            set.add(pos);
                        }
                        px += dx * 0.3D;
                        py += dy * 0.3D;
                        pz += dz * 0.3D;
                    }
                }
            }
        }
        toBlow.addAll(set);
    }

    /** Share of sample points on the entity's box that see the centre without a solid block in between. */
    private float getSeenPercent(Vec3 center, Entity entity) {
        AABB bb = entity.getBoundingBox();
        double sx = 1.0D / ((bb.maxX - bb.minX) * 2.0D + 1.0D);
        double sy = 1.0D / ((bb.maxY - bb.minY) * 2.0D + 1.0D);
        double sz = 1.0D / ((bb.maxZ - bb.minZ) * 2.0D + 1.0D);
        double ox = (1.0D - Math.floor(1.0D / sx) * sx) / 2.0D;
        double oz = (1.0D - Math.floor(1.0D / sz) * sz) / 2.0D;
        if (sx < 0.0D || sy < 0.0D || sz < 0.0D) {
            return 0.0F;
        }
        int seen = 0;
        int total = 0;
        for (double a = 0.0D; a <= 1.0D; a += sx) {
            for (double b = 0.0D; b <= 1.0D; b += sy) {
                for (double c = 0.0D; c <= 1.0D; c += sz) {
                    double px = bb.minX + (bb.maxX - bb.minX) * a + ox;
                    double py = bb.minY + (bb.maxY - bb.minY) * b;
                    double pz = bb.minZ + (bb.maxZ - bb.minZ) * c + oz;
                    if (!blocked(px, py, pz, center)) {
                        seen++;
                    }
                    total++;
                }
            }
        }
        return total == 0 ? 0.0F : (float) seen / total;
    }

    private boolean blocked(double fx, double fy, double fz, Vec3 to) {
        double dx = to.f_82479_ - fx;
        double dy = to.f_82480_ - fy;
        double dz = to.f_82481_ - fz;
        // The game clips against block collision shapes. This stub samples the line at most 0.2
        // blocks apart and counts any cell whose state blocks motion as a full block.
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) / 0.2D);
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0.0D : (double) i / steps;
            BlockPos pos = BlockPos.m_274561_(fx + dx * t, fy + dy * t, fz + dz * t);
            if (pos.equals(last)) {
                continue;
            }
            last = pos;
            if (level.m_8055_(pos).m_280555_()) {
                return true;
            }
        }
        return false;
    }

    /** Plays the sound, shows the particles, breaks the collected blocks (dropping as the block allows) and sets fire. */
    public void finalizeExplosion(boolean spawnParticles) {
        level.playSound(null, x, y, z, SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0F,
            (1.0F + (random.m_188501_() - random.m_188501_()) * 0.2F) * 0.7F);
        boolean interacts = interactsWithBlocks();
        if (spawnParticles) {
            level.m_7106_(radius >= 2.0F && interacts ? ParticleTypes.f_123812_ : ParticleTypes.f_123813_, x, y, z, 1.0D, 0.0D, 0.0D);
        }
        if (interacts) {
            Collections.shuffle(toBlow, new Random(random.m_188502_()));
            for (BlockPos pos : toBlow) {
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_()) {
                    continue;
                }
                Block block = state.m_60734_();
                if (!level.f_46443_ && block.canDropFromExplosion(state, level, pos, this)
                    && (blockInteraction != BlockInteraction.DESTROY_WITH_DECAY || random.m_188501_() <= 1.0F / radius)) {
                    Block.dropResources(state, level, pos);
                }
                block.onBlockExploded(state, level, pos, this);
            }
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                if (random.m_188503_(3) == 0 && level.m_8055_(pos).m_60795_()
                    && level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_())) {
                    // The game picks the fire type for the spot, such as soul fire on soul soil,
                    // but this stub always places ordinary fire.
                    level.m_7731_(pos, Blocks.f_50083_.m_49966_(), 3);
                }
            }
        }
    }

    /** getIndirectSourceEntity: the living entity behind the source (TNT owner, projectile shooter, or the source itself). */
    @Nullable
    public LivingEntity m_252906_() {
        if (source instanceof LivingEntity living) {
            return living;
        }
        if (source instanceof TraceableEntity traceable && traceable.m_19749_() instanceof LivingEntity owner) {
            return owner;
        }
        return null;
    }
}
