/*
 * Runs once per TntType. Each run boots a fresh game, shrinks the type's config values through
 * set, lights the type's block and checks a trace left by that type: carved or kept blocks, counts
 * of a block kind, spawned entities, mob effects or mob movement. Ticking goes through tick, which
 * adds every entity id not seen before to spawned, so checks can count what the detonation
 * created. Entities present at boot and mobs added through mob are marked seen first and are never
 * counted. Each changed config value is remembered on its first change and written back in
 * finally, before the server stops.
 */
package com.quarenix.tntreforged.explosion.tnt.behavior;

import static com.quarenix.tntreforged.config.TntReforgedConfig.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarenix.tntreforged.TntReforged;
import com.quarenix.tntreforged.explosion.tnt.CustomTntBlock;
import com.quarenix.tntreforged.explosion.tnt.CustomTntEntity;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import example.TntReforgedExample;
import example.TntReforgedExample.Game;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * Job 6: each type, lit with flint and steel by the host's player (west of the TNT, looking east)
 * on the flat world (grass at y 63, bedrock at -64, a pond at x/z 6..9), leaves its own result.
 * Mobs that must live to show an effect are added once the blast has gone off.
 */
class TntTypeDetonationTest {
    private static final int X = TntReforgedExample.TNT_POS.m_123341_();
    private static final int Y = TntReforgedExample.TNT_POS.m_123342_();
    private static final int Z = TntReforgedExample.TNT_POS.m_123343_();

    /**
     * The directory is static, so all runs share it; each run boots under it named by the type's
     * id.
     */
    @TempDir
    static Path dir;

    /**
     * Maps each config value changed in this run to its value before the first change, and that is
     * what finally restores.
     */
    private final Map<ConfigValue<Object>, Object> saved = new HashMap<>();
    private final List<Entity> spawned = new ArrayList<>();
    /**
     * Holds entity ids already known, so that spawned only gains entities that first appear after
     * boot.
     */
    private final Set<Integer> seen = new HashSet<>();
    private Game game;

    @ParameterizedTest
    @EnumSource(TntType.class)
    void detonatesWithItsOwnEffect(TntType type) {
        game = TntReforgedExample.boot(dir, type.id());
        // Entities present at boot are marked seen so they never count as spawned.
        game.level().allEntities().forEach(e -> seen.add(e.m_19879_()));
        try {
            check(type);
        } finally {
            // forEach passes each key and its saved value to ConfigValue::set, which restores
            // every changed value.
            saved.forEach(ConfigValue::set);
            game.server().stop();
        }
    }

    private void check(TntType type) {
        switch (type) {
            case MINI -> {
                set(MINI_RADIUS, 4.0);
                ignite(type);
                // The check runs right after ignite returns, when the TNT entity has gone off but
                // the grass at the centre still stands; the message says the pop comes a few ticks
                // later.
                assertSame(Blocks.GRASS_BLOCK, block(0, 63, 0), "the pop comes a few ticks after the pull");
                tick(8);
                // With radius 4, eight more ticks carve from the centre out to 3 east, while 6
                // east keeps its grass.
                assertCarved(0, 63, 0, 3, 63, 0);
                assertSame(Blocks.GRASS_BLOCK, block(6, 63, 0));
            }
            case MEGA -> {
                set(MEGA_RADIUS, 8.0);
                ignite(type);
                tick(160);
                // The crater must reach down to y 30 at the centre, while 60 east stays untouched.
                assertCarved(0, 63, 0, 0, 30, 0);
                assertSame(Blocks.GRASS_BLOCK, block(60, 63, 0));
            }
            case MINING -> {
                set(MINING_RADIUS, 6.0);
                ignite(type);
                tick(2);
                assertCarved(0, 63, 0, 0, 59, 0);
                // The column at 0, 0 is carved from y 63 down to y 59, yet the iron ore two blocks
                // off at y 59 remains.
                assertSame(Blocks.IRON_ORE, block(0, 59, 2), "ores are kept");
            }
            case TUNNEL -> {
                set(TUNNEL_LENGTH, 16);
                set(TUNNEL_WIDTH, 3);
                set(TUNNEL_HEIGHT, 4);
                ignite(type);
                tick(40);
                // The player stands west looking east, so the bore runs east from 6 to 20 at y 63
                // and nothing is carved to the west.
                assertCarved(6, 63, 0, 20, 63, 0);
                assertSame(Blocks.f_50493_, block(6, 62, 0), "the odd block of height goes up, not down");
                assertSame(Blocks.GRASS_BLOCK, block(-6, 63, 0), "nothing behind the igniter's facing");
                // A three-wide bore centred on z 0 spans z -1 to 1, so z 3 keeps its grass.
                assertSame(Blocks.GRASS_BLOCK, block(6, 63, 3), "the bore is three wide");
            }
            case QUARRY -> {
                set(QUARRY_RADIUS, 4);
                set(QUARRY_DEPTH, 16);
                ignite(type);
                tick(70);
                // The pit opens 3 east at the surface and reaches y 49 at the centre; y 48 below
                // it, and 3 east at y 49, stay as they were.
                assertCarved(3, 63, 0, 0, 49, 0);
                assertSame(Blocks.f_50069_, block(0, 48, 0), "the pit stops at its depth");
                assertSame(Blocks.f_50069_, block(3, 49, 0), "deeper bands are narrower");
            }
            case FIRE -> {
                set(FIRE_RADIUS, 8.0);
                ignite(type);
                // Fire must already be there when ignite returns, with no extra ticks.
                assertTrue(count(Blocks.f_50083_, 10) > 0);
            }
            case ICE -> {
                set(ICE_RADIUS, 14.0);
                ignite(type);
                // The pond spans x and z 6 to 9, so 7, 7 is pond water that must change.
                assertSame(Blocks.f_50126_, block(7, 63, 7), "the pond freezes");
                assertTrue(count(Blocks.f_50354_, 14) > 0, "ice spikes");
            }
            case LIGHTNING -> {
                set(LIGHTNING_RADIUS, 8.0);
                ignite(type);
                tick(35);
                // Seventeen bolts in 35 ticks, counted from spawned.
                assertEquals(2 + 3 * 5, spawned(LightningBolt.class), "two at the centre, three waves of five");
            }
            case SMOKE -> {
                set(SMOKE_RADIUS, 8.0);
                ignite(type);
                LivingEntity mob = mob(3, 0);
                // Thirteen ticks give the lingering smoke time to reach the mob 3 blocks out.
                tick(13);
                assertHas(mob, MobEffects.f_19610_, MobEffects.f_216964_);
            }
            case REPULSION -> {
                set(REPULSION_RADIUS, 10.0);
                ignite(type);
                LivingEntity mob = mob(7, 0);
                tick(10);
                // The mob starts 7 blocks out and must end beyond 8.5.
                assertTrue(distance(mob) > 8.5, "pushed out by the follow-up wave: " + distance(mob));
            }
            case GRAVITY -> {
                set(GRAVITY_RADIUS, 12.0);
                ignite(type);
                LivingEntity mob = mob(8, 0);
                tick(8);
                // The mob starts at distance 8.0 and must end under 7.5.
                assertTrue(distance(mob) < 7.5, "pulled in: " + distance(mob));
            }
            case CHAIN -> {
                set(CHAIN_RADIUS, 6.0);
                // Two blocks are placed 4 blocks north and south of the TNT, inside the chain
                // radius of 6.
                game.level().m_7731_(pos(0, Y, 4), Blocks.f_50077_.m_49966_(), 3);
                game.level().m_7731_(pos(0, Y, -4), tntBlock(TntType.MINI).m_49966_(), 3);
                ignite(type);
                // Both placed blocks must be gone right after the chain goes off.
                assertTrue(block(0, Y, 4) != Blocks.f_50077_ && block(0, Y, -4) != tntBlock(TntType.MINI));
                // Exactly one PrimedTnt and one custom entity of type MINI must have spawned.
                assertEquals(1, spawned(PrimedTnt.class));
                assertTrue(spawned.stream().anyMatch(e -> e instanceof CustomTntEntity tnt && tnt.getTntType() == TntType.MINI));
            }
            case NUKE, SUPERNOVA -> {
                set(NUKE_RADIUS, 8.0);
                set(SUPERNOVA_RADIUS, 8.0);
                ignite(type);
                // The recorded packets are cleared after the detonation, so the chunk packet found
                // below comes from the two carve ticks.
                game.player().f_8906_.sent.clear();
                tick(2);
                // The column at 0, 0 must be air at y 63, 0 and -63, while the bedrock at -64
                // stays.
                assertCarved(0, 63, 0, 0, 0, 0, 0, -63, 0);
                assertSame(Blocks.BEDROCK, block(0, -64, 0));
                assertTrue(game.player().f_8906_.sent.stream().anyMatch(p -> p instanceof ClientboundLevelChunkWithLightPacket), "chunks resent");
                if (type == TntType.SUPERNOVA) {
                    // The band from -64 up to, but not including, -60 covers the four floor
                    // layers.
                    assertTrue(count(Blocks.f_50450_, 40, -64, -60) > 0, "a magma mantle on the floor");
                }
            }
            case BLACK_HOLE -> {
                set(BLACK_HOLE_PULL_RADIUS, 4.0);
                ignite(type);
                tick(60);
                // Sixty ticks after the blast, falling block entities must have appeared.
                assertTrue(spawned(FallingBlockEntity.class) > 0, "torn-up terrain orbits as debris");
            }
            case METEOR -> {
                set(METEOR_IMPACT_RADIUS, 6.0);
                ignite(type);
                // Nothing has struck when ignite returns; the centre is carved only within the
                // following 70 ticks.
                assertSame(Blocks.GRASS_BLOCK, block(0, 63, 0), "the meteor has not struck yet");
                tick(70);
                assertCarved(0, 63, 0);
                assertTrue(count(Blocks.f_50083_, 30) > 0, "scorched scars");
            }
            case VOLCANO -> {
                set(VOLCANO_RADIUS, 10.0);
                ignite(type);
                tick(60);
                // Both kinds of block must appear within 12 after 60 ticks.
                assertTrue(count(Blocks.f_49991_, 12) > 0 && count(Blocks.f_50450_, 12) > 0);
            }
            case EARTHQUAKE -> {
                set(EARTHQUAKE_RADIUS, 16.0);
                set(EARTHQUAKE_PHASE_DURATION, 20);
                ignite(type);
                tick(30);
                // With a 20-tick phase, no grass within 20 is missing 30 ticks in, and some is
                // missing after 45.
                assertEquals(0, holes(20), "the ground holds during the build-up");
                tick(15);
                assertTrue(holes(20) > 0, "cracks open in the break phase");
            }
            case VOID -> {
                set(VOID_RADIUS, 8.0);
                ignite(type);
                LivingEntity mob = mob(8, 0);
                tick(10);
                // The mob starts 8 blocks out and must end under 7.
                assertTrue(distance(mob) < 7.0, "dragged into the tear: " + distance(mob));
            }
            case CLUSTER -> {
                set(CLUSTER_SPREAD, 10.0);
                set(CLUSTER_CHILD_RADIUS, 2.0);
                set(CLUSTER_CHILD_COUNT, 10);
                ignite(type);
                tick(15);
                // After 15 ticks the children have opened holes within 6 of the TNT, while the
                // centre waits until some point in the next 40 ticks.
                assertTrue(holes(6) > 0, "the first ring of children");
                assertSame(Blocks.GRASS_BLOCK, block(0, 63, 0), "the centre waits for the finale");
                tick(40);
                assertCarved(0, 63, 0);
            }
            case DRILL -> {
                set(DRILL_RADIUS, 1);
                set(DRILL_DEPTH, 24);
                ignite(type);
                tick(50);
                // Radius 1 and depth 24 carve from y 63 down to y 42 at the centre, while 3 east
                // stays.
                assertCarved(0, 63, 0, 0, 42, 0);
                assertSame(Blocks.GRASS_BLOCK, block(3, 63, 0), "a narrow shaft");
            }
            // No config value is changed here, so the wave runs with its configured values.
            case TSUNAMI -> {
                ignite(type);
                tick(30);
                // waterFront is read twice, 90 ticks apart, and the front must advance more than
                // 20 blocks east.
                int front = waterFront();
                tick(90);
                assertTrue(waterFront() > front + 20, "the wall moves along the facing: " + front + " -> " + waterFront());
                tick(800);
                // After 800 more ticks the only water left within 100 between y 60 and 139 is the
                // pond: x and z 6 to 9 give 4 × 4 = 16 blocks.
                assertEquals(16, count(Blocks.f_49990_, 100, 60, 140), "only the pond is left");
            }
            case TORNADO -> {
                set(TORNADO_DURATION_TICKS, 40);
                ignite(type);
                tick(40);
                // After 40 ticks, the configured lifetime, debris must have appeared.
                assertTrue(spawned(FallingBlockEntity.class) > 0, "debris");
            }
            case LASER -> {
                set(LASER_LENGTH, 24);
                set(LASER_WIDTH, 0);
                set(LASER_HEIGHT, 1);
                ignite(type);
                tick(10);
                // Width 0 and height 1 give single-block beams 12 out along all four axes.
                assertCarved(12, 63, 0, -12, 63, 0, 0, 63, 12, 0, 63, -12);
                // 4, 4 lies between the beams and 12, 2 lies beside the east beam, so both keep
                // their grass.
                assertSame(Blocks.GRASS_BLOCK, block(4, 63, 4), "four beams, nothing between them");
                assertSame(Blocks.GRASS_BLOCK, block(12, 63, 2));
            }
            case ACID -> {
                set(ACID_RADIUS, 14.0);
                set(ACID_CLOUD_DURATION_TICKS, 20);
                ignite(type);
                tick(60);
                // The centre and 5, 5 are dissolved, while the pond block at 7, 7 stays water.
                assertCarved(0, 63, 0, 5, 63, 5);
                assertSame(Blocks.f_49990_, block(7, 63, 7), "water is not dissolved");
            }
            case CRYSTAL -> {
                set(CRYSTAL_RADIUS, 4.0);
                ignite(type);
                // The two block kinds are summed, so either kind alone passes.
                assertTrue(count(Blocks.f_152492_, 8) + count(Blocks.f_152490_, 8) > 0, "amethyst spikes");
            }
            case SONIC -> {
                set(SONIC_RADIUS, 20.0);
                ignite(type);
                tick(30);
                // Points 6, 11 and 16 out along three axes are carved, yet the centre keeps its
                // grass.
                assertCarved(6, 63, 0, 0, 63, -11, -16, 63, 0);
                assertSame(Blocks.GRASS_BLOCK, block(0, 63, 0), "rings, no crater at the centre");
            }
            case TIME_WARP -> {
                set(TIME_WARP_RADIUS, 8.0);
                ignite(type);
                LivingEntity mob = mob(5, 0);
                // Two ticks are enough for both effects to land on the mob 5 blocks out.
                tick(2);
                assertHas(mob, MobEffects.f_19599_, MobEffects.f_19597_);
            }
            case PLASMA -> {
                set(PLASMA_RADIUS, 10.0);
                set(PLASMA_PULSE_INTERVAL, 4);
                set(PLASMA_DAMAGE, 0.0);
                ignite(type);
                LivingEntity mob = mob(4, 0);
                tick(5);
                assertHas(mob, MobEffects.f_19619_);
                assertTrue(mob.m_6060_(), "set burning by the field");
            }
            case SANDSTORM -> {
                set(SANDSTORM_RADIUS, 12.0);
                set(SANDSTORM_DURATION_TICKS, 40);
                ignite(type);
                LivingEntity mob = mob(5, 0);
                // After 21 ticks the centre grass is gone, but the block at y 59 remains, as the
                // message says only soft blocks go.
                tick(21);
                assertHas(mob, MobEffects.f_19610_);
                assertCarved(0, 63, 0);
                assertSame(Blocks.f_50069_, block(0, 59, 0), "only soft blocks go");
            }
            case MAGNETIC -> {
                set(MAGNETIC_RADIUS, 12.0);
                set(MAGNETIC_DURATION_TICKS, 60);
                ignite(type);
                LivingEntity mob = mob(8, 0);
                tick(5);
                // The mob starts at distance 8.0 and must be drawn under 7 within five ticks.
                assertTrue(distance(mob) < 7.0, "attracted: " + distance(mob));
            }
            case SOLAR, HELLFIRE -> {
                set(SOLAR_RADIUS, 10.0);
                set(HELLFIRE_RADIUS, 12.0);
                set(HELLFIRE_ZONE_DURATION_TICKS, 40);
                ignite(type);
                // One case serves both types, so both radii are set. SOLAR needs 150 ticks and
                // HELLFIRE 45, and fire is counted over the full height from -64 up to 100.
                tick(type == TntType.SOLAR ? 150 : 45);
                assertTrue(count(Blocks.f_50083_, 14, -64, 100) > 0, "the ground is set alight");
            }
            case LUNAR -> {
                set(LUNAR_RADIUS, 10.0);
                set(LUNAR_FIELD_DURATION_TICKS, 40);
                ignite(type);
                LivingEntity mob = mob(4, 0);
                tick(10);
                assertHas(mob, MobEffects.f_19591_);
                // The mob stands at Y, so ending above Y + 1 means it was lifted more than a
                // block.
                assertTrue(mob.m_20186_() > Y + 1, "lifted: " + mob.m_20186_());
            }
            case NECRO -> {
                set(NECRO_RADIUS, 10.0);
                set(NECRO_SUMMON_COUNT, 4);
                set(NECRO_DAMAGE, 1.0);
                ignite(type);
                // mob is not called here, so every zombie counted was summoned, and the count of 4
                // splits into two of each kind.
                assertEquals(2, spawned(Zombie.class));
                assertEquals(2, spawned(Skeleton.class));
            }
            case SLIME -> {
                set(SLIME_RADIUS, 8.0);
                set(SLIME_TEMPORARY_BLOCK_CAP, 20);
                set(SLIME_CLEANUP_DELAY_TICKS, 20);
                ignite(type);
                // Temporary blocks must be there right after ignite, and gone 25 ticks later, past
                // the 20-tick cleanup delay.
                assertTrue(count(Blocks.f_50374_, 8) > 0);
                tick(25);
                assertEquals(0, count(Blocks.f_50374_, 8), "removed after the delay");
            }
            case RAILGUN -> {
                set(RAILGUN_LENGTH, 24.0);
                set(RAILGUN_WIDTH, 1);
                set(RAILGUN_HEIGHT, 2);
                ignite(type);
                tick(1);
                // One tick after the blast the rail is carved 4 to 24 east, but not 3 to the side
                // or 4 behind.
                assertCarved(4, 63, 0, 24, 63, 0);
                assertSame(Blocks.GRASS_BLOCK, block(4, 63, 3), "a narrow rail");
                assertSame(Blocks.GRASS_BLOCK, block(-4, 63, 0), "fired along the facing");
            }
            case PORTAL -> {
                set(PORTAL_RADIUS, 8.0);
                set(PORTAL_DAMAGE, 0.0);
                set(PORTAL_TELEPORT_RANGE, 10);
                ignite(type);
                LivingEntity mob = mob(3, 0);
                // A single-tick horizontal jump above 2 blocks within 20 ticks counts as a
                // teleport, not a walk.
                assertTrue(maxStep(List.of(mob), 20) > 2.0, "teleported");
                assertTrue(distance(mob) > 5.0, "out of the rift: " + distance(mob));
            }
            case SINGULARITY -> {
                set(SINGULARITY_RADIUS, 12.0);
                set(SINGULARITY_DURATION_TICKS, 40);
                ignite(type);
                LivingEntity mob = mob(9, 0);
                tick(5);
                // The mob starts at distance 9.0 and must end under 8.5.
                assertTrue(distance(mob) < 8.5, "pulled in: " + distance(mob));
            }
            case CHRONO_RIFT -> {
                set(CHRONO_RIFT_RADIUS, 10.0);
                set(CHRONO_RIFT_PULSE_INTERVAL, 5);
                set(CHRONO_RIFT_DURATION_TICKS, 40);
                ignite(type);
                // A second mini is primed at 3, 3, inside the rift's radius of 10, and its fuse is
                // set to 100.
                CustomTntEntity other = ((CustomTntBlock) tntBlock(TntType.MINI)).prime(game.level(), pos(3, Y, 3), null);
                other.setFuse(100);
                tick(6);
                // Plain counting would leave 100 − 6 = 94 after six ticks; any other value shows
                // that a pulse, every 5 ticks, changed the fuse.
                assertNotEquals(94, other.getFuse(), "a rift pulse moves the fuse");
            }
            case QUANTUM -> {
                set(QUANTUM_RADIUS, 10.0);
                set(QUANTUM_BURST_COUNT, 60);
                set(QUANTUM_BURST_DAMAGE, 0.0);
                set(QUANTUM_TELEPORT_CHANCE, 1.0);
                set(ALLOW_TERRAIN_DAMAGE, false);
                ignite(type);
                List<LivingEntity> mobs = List.of(mob(4, 4), mob(-4, 4), mob(4, -4), mob(-4, -4));
                assertTrue(maxStep(mobs, 120) > 0.9, "jittered through space");
            }
            case STORM_GOD -> {
                set(STORM_GOD_RADIUS, 10.0);
                set(STORM_GOD_DURATION_TICKS, 60);
                set(STORM_GOD_LIGHTNING_COUNT, 20);
                set(STORM_GOD_LIGHTNING_INTERVAL, 6);
                ignite(type);
                tick(65);
                // Nineteen bolts within 65 ticks: 3 + 4 + 12.
                assertEquals(3 + 4 + 12, spawned(LightningBolt.class), "central strike, one volley, crown of twelve");
            }
            case DRAGON_BREATH -> {
                set(DRAGON_BREATH_RADIUS, 10.0);
                set(DRAGON_BREATH_CLOUD_DURATION_TICKS, 40);
                ignite(type);
                tick(100);
                // Breath carves 30 blocks east along the facing, and 30 west keeps its grass.
                assertCarved(30, 63, 0);
                assertSame(Blocks.GRASS_BLOCK, block(-30, 63, 0), "breathed along the facing");
            }
            case FROST_NOVA -> {
                set(FROST_NOVA_RADIUS, 12.0);
                set(FROST_NOVA_FIELD_DURATION_TICKS, 40);
                ignite(type);
                tick(45);
                // Frost is counted over the full height within 20, after 45 ticks.
                assertTrue(count(Blocks.f_50125_, 20, -64, 100) > 0, "frosted ground");
            }
            case REALITY_BREAKER -> {
                set(REALITY_BREAKER_RADIUS, 12.0);
                set(REALITY_BREAKER_DURATION_TICKS, 40);
                set(REALITY_BREAKER_DAMAGE, 0.0);
                ignite(type);
                LivingEntity mob = mob(4, 0);
                tick(45);
                // Zero damage keeps the mob alive long enough for both effects to be read after 45
                // ticks.
                assertHas(mob, MobEffects.f_19604_, MobEffects.f_19613_);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void set(ConfigValue<T> value, T to) {
        // putIfAbsent keeps the value from before the first change, so setting the same value
        // twice still restores the original. The cast only lets values of any type share one map.
        saved.putIfAbsent((ConfigValue<Object>) value, value.get());
        value.set(to);
    }

    private static Block tntBlock(TntType type) {
        // The block is found under the mod id by the type's id, the same string used to name the
        // boot.
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(TntReforged.MOD_ID, type.id()));
    }

    /** Places the type's block, lights it with the player's flint and steel and ticks until it has gone off. */
    private void ignite(TntType type) {
        BlockPos at = TntReforgedExample.TNT_POS;
        BlockState tnt = tntBlock(type).m_49966_();
        // The block is placed with flag 3 and then used by the player on its west face, the side
        // the player stands on.
        game.level().m_7731_(at, tnt, 3);
        tnt.m_60734_().m_6227_(tnt, game.level(), at, game.player(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(at), Direction.WEST, at, false));
        // orElseThrow fails the run if lighting left no custom TNT entity. The loop then ticks
        // until m_213877_ reports true, so each case starts right after the detonation tick.
        Entity primed = game.level().allEntities().stream().filter(e -> e instanceof CustomTntEntity).findFirst().orElseThrow();
        while (!primed.m_213877_()) {
            tick(1);
        }
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // New entities are picked up only after each whole tick, so one that appears and goes
            // within a single tick is never recorded.
            game.server().tickServer();
            for (Entity e : game.level().allEntities()) {
                if (seen.add(e.m_19879_())) spawned.add(e);
            }
        }
    }

    /** Ticks, returning the longest horizontal move any of the mobs made in one tick. */
    private double maxStep(List<LivingEntity> mobs, int ticks) {
        double max = 0;
        for (int i = 0; i < ticks; i++) {
            // Positions are captured before each tick, and only x and z are compared, so a fall or
            // a lift adds nothing.
            List<Vec3> before = mobs.stream().map(Entity::m_20182_).toList();
            tick(1);
            for (int m = 0; m < mobs.size(); m++) {
                Vec3 a = before.get(m);
                Vec3 b = mobs.get(m).m_20182_();
                max = Math.max(max, Math.hypot(b.f_82479_ - a.f_82479_, b.f_82481_ - a.f_82481_));
            }
        }
        return max;
    }

    private LivingEntity mob(int dx, int dz) {
        Zombie zombie = EntityType.f_20501_.m_20615_(game.level());
        // The zombie stands at the centre of its block at height Y, so mob(8, 0) starts at exactly
        // distance 8.0.
        zombie.m_6034_(X + dx + 0.5, Y, Z + dz + 0.5);
        game.level().m_7967_(zombie);
        // Marking the id seen keeps the test's own mobs out of spawned counts.
        seen.add(zombie.m_19879_());
        return zombie;
    }

    private static double distance(Entity e) {
        // Horizontal distance from the centre of the TNT's block, ignoring height.
        return Math.hypot(e.m_20185_() - X - 0.5, e.m_20189_() - Z - 0.5);
    }

    private long spawned(Class<?> kind) {
        // isInstance also counts subclasses of the kind asked for.
        return spawned.stream().filter(kind::isInstance).count();
    }

    private static BlockPos pos(int dx, int y, int dz) {
        return new BlockPos(X + dx, y, Z + dz);
    }

    private Block block(int dx, int y, int dz) {
        return game.level().m_8055_(pos(dx, y, dz)).m_60734_();
    }

    /** Asserts air at each (dx, y, dz) triple. */
    private void assertCarved(int... xyz) {
        // Each triple is asserted on its own, and the message names its offsets and y, so a
        // failure shows which point was still solid.
        for (int i = 0; i < xyz.length; i += 3) {
            assertSame(Blocks.f_50016_, block(xyz[i], xyz[i + 1], xyz[i + 2]), "carved at " + xyz[i] + " " + xyz[i + 1] + " " + xyz[i + 2]);
        }
    }

    private static void assertHas(LivingEntity mob, MobEffect... effects) {
        for (MobEffect effect : effects) {
            assertTrue(mob.m_21023_(effect), effect + " on the mob, has " + mob.getActiveEffects());
        }
    }

    private int count(Block kind, int r) {
        // The default band covers 48 layers, from Y − 24 up to but not including Y + 24.
        return count(kind, r, Y - 24, Y + 24);
    }

    private int count(Block kind, int r, int y0, int y1) {
        int n = 0;
        // Each layer scans (2r + 1)² columns around the TNT; r 40 gives 81 × 81 = 6561 per layer.
        for (int y = y0; y < y1; y++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (block(dx, y, dz) == kind) n++;
                }
            }
        }
        return n;
    }

    /** Air where the grass layer was, within r of the TNT. */
    private int holes(int r) {
        int n = 0;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                // Only y 63 is checked, so a crater below an intact surface counts as no hole.
                if (block(dx, 63, dz) == Blocks.f_50016_) n++;
            }
        }
        return n;
    }

    /** The farthest water east of the TNT on its row, a few blocks above the ground. */
    private int waterFront() {
        int front = 0;
        // The scan goes all the way to 399 rather than stopping at the first gap, so stray water
        // farther out moves the front. With no water on the row it returns 0.
        for (int dx = 1; dx < 400; dx++) {
            if (block(dx, Y + 2, 0) == Blocks.f_49990_) front = dx;
        }
        return front;
    }
}
