/*
 * Maps each TNT type to the behavior object that runs its detonation. The map is filled once, when
 * the class is initialized, by the static block, and is not changed after that. The one public
 * method, get, only reads it. Each type gets a single behavior instance, and that instance serves
 * every detonation of that type. So any state a behavior keeps in its own fields is shared by all
 * explosions of that type, not held per explosion.
 */
package com.quarenix.tntreforged.explosion.tnt;

import com.quarenix.tntreforged.explosion.tnt.behavior.AcidTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.BlackHoleTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.ChainTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.ChronoRiftTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.ClusterTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.CrystalTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.DragonBreathTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.DrillTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.EarthquakeTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.FireTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.FrostNovaTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.GravityTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.HellfireTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.IceTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.LaserTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.LightningTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.LunarTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.MagneticTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.MegaTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.MeteorTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.MiniTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.MiningTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.NecroTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.NukeTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.PlasmaTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.PortalTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.QuantumTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.QuarryTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.RailgunTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.RealityBreakerTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.RepulsionTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.SandstormTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.SingularityTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.SlimeTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.SmokeTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.SolarTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.SonicTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.StormGodTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.SupernovaTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.TimeWarpTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.TornadoTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.TsunamiTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.TunnelTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.VoidTntBehavior;
import com.quarenix.tntreforged.explosion.tnt.behavior.VolcanoTntBehavior;

import java.util.EnumMap;
import java.util.Map;

/** Registry mapping each {@link TntType} to its {@link TntBehavior}. */
public final class TntBehaviors {

    /**
     * An EnumMap stores its values in an array indexed by the enum ordinal, so each lookup is a
     * constant-time array access with no hashing. Keys are held in TntType declaration order. The
     * map is private and written only during class initialization, so callers can never see it
     * partly filled or modified.
     */
    private static final Map<TntType, TntBehavior> BEHAVIORS = new EnumMap<>(TntType.class);

    static {
        // Each put runs once, at class load, and creates the one shared instance for its type. The
        // order of these puts has no effect on lookups. A type listed twice would keep only its
        // last put, because a repeated key replaces the earlier value.
        BEHAVIORS.put(TntType.MINI, new MiniTntBehavior());
        BEHAVIORS.put(TntType.MEGA, new MegaTntBehavior());
        BEHAVIORS.put(TntType.MINING, new MiningTntBehavior());
        BEHAVIORS.put(TntType.TUNNEL, new TunnelTntBehavior());
        BEHAVIORS.put(TntType.QUARRY, new QuarryTntBehavior());
        BEHAVIORS.put(TntType.FIRE, new FireTntBehavior());
        BEHAVIORS.put(TntType.ICE, new IceTntBehavior());
        BEHAVIORS.put(TntType.LIGHTNING, new LightningTntBehavior());
        BEHAVIORS.put(TntType.SMOKE, new SmokeTntBehavior());
        BEHAVIORS.put(TntType.REPULSION, new RepulsionTntBehavior());
        BEHAVIORS.put(TntType.GRAVITY, new GravityTntBehavior());
        BEHAVIORS.put(TntType.CHAIN, new ChainTntBehavior());
        BEHAVIORS.put(TntType.NUKE, new NukeTntBehavior());
        BEHAVIORS.put(TntType.BLACK_HOLE, new BlackHoleTntBehavior());
        BEHAVIORS.put(TntType.METEOR, new MeteorTntBehavior());
        BEHAVIORS.put(TntType.VOLCANO, new VolcanoTntBehavior());
        BEHAVIORS.put(TntType.EARTHQUAKE, new EarthquakeTntBehavior());
        BEHAVIORS.put(TntType.VOID, new VoidTntBehavior());
        BEHAVIORS.put(TntType.CLUSTER, new ClusterTntBehavior());
        BEHAVIORS.put(TntType.DRILL, new DrillTntBehavior());
        BEHAVIORS.put(TntType.TSUNAMI, new TsunamiTntBehavior());
        BEHAVIORS.put(TntType.TORNADO, new TornadoTntBehavior());
        BEHAVIORS.put(TntType.LASER, new LaserTntBehavior());
        // The entries are grouped by effect rather than kept in enum order. When adding or
        // removing a type, search the whole block for its key rather than relying on where it sits
        // in the list.
        BEHAVIORS.put(TntType.ACID, new AcidTntBehavior());
        BEHAVIORS.put(TntType.CRYSTAL, new CrystalTntBehavior());
        BEHAVIORS.put(TntType.SONIC, new SonicTntBehavior());
        BEHAVIORS.put(TntType.TIME_WARP, new TimeWarpTntBehavior());
        BEHAVIORS.put(TntType.PLASMA, new PlasmaTntBehavior());
        BEHAVIORS.put(TntType.SANDSTORM, new SandstormTntBehavior());
        BEHAVIORS.put(TntType.MAGNETIC, new MagneticTntBehavior());
        BEHAVIORS.put(TntType.SOLAR, new SolarTntBehavior());
        BEHAVIORS.put(TntType.LUNAR, new LunarTntBehavior());
        BEHAVIORS.put(TntType.NECRO, new NecroTntBehavior());
        BEHAVIORS.put(TntType.SLIME, new SlimeTntBehavior());
        BEHAVIORS.put(TntType.RAILGUN, new RailgunTntBehavior());
        BEHAVIORS.put(TntType.PORTAL, new PortalTntBehavior());
        BEHAVIORS.put(TntType.SUPERNOVA, new SupernovaTntBehavior());
        BEHAVIORS.put(TntType.SINGULARITY, new SingularityTntBehavior());
        BEHAVIORS.put(TntType.CHRONO_RIFT, new ChronoRiftTntBehavior());
        BEHAVIORS.put(TntType.QUANTUM, new QuantumTntBehavior());
        BEHAVIORS.put(TntType.STORM_GOD, new StormGodTntBehavior());
        BEHAVIORS.put(TntType.DRAGON_BREATH, new DragonBreathTntBehavior());
        BEHAVIORS.put(TntType.HELLFIRE, new HellfireTntBehavior());
        BEHAVIORS.put(TntType.FROST_NOVA, new FrostNovaTntBehavior());
        // A new TntType constant needs its own put in this block. Without it, get returns null for
        // that type, and no compile-time check catches the missing entry.
        BEHAVIORS.put(TntType.REALITY_BREAKER, new RealityBreakerTntBehavior());
    }

    /**
     * The private constructor blocks instantiation; the class is only a static lookup holder.
     */
    private TntBehaviors() {}

    /**
     * Returns the shared behavior registered for the type, or null when no put above names that
     * type. A caller should check for null before calling detonate or onFuseTick on the result.
     * The same object comes back on every call for a given type.
     */
    public static TntBehavior get(TntType type) {
        return BEHAVIORS.get(type);
    }
}
