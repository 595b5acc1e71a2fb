// Stand-in for net.minecraft.world.damagesource.DamageSources (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

// The level's damage source factory; sources without entities are shared.
public class DamageSources {
    private final DamageSource inFire = source("in_fire", "inFire");
    private final DamageSource onFire = source("on_fire", "onFire");
    private final DamageSource lightningBolt = source("lightning_bolt", "lightningBolt");
    private final DamageSource drown = source("drown", "drown");
    private final DamageSource fall = source("fall", "fall");
    /**
     * The bypass flag is fixed per source here; the game reads it from the
     * bypasses_invulnerability damage-type tag.
     */
    private final DamageSource fellOutOfWorld = new DamageSource(new ResourceLocation("minecraft", "fell_out_of_world"), "outOfWorld", true, null, null);
    private final DamageSource generic = source("generic", "generic");
    private final DamageSource magic = source("magic", "magic");
    private final DamageSource wither = source("wither", "wither");
    private final DamageSource freeze = source("freeze", "freeze");

    private static DamageSource source(String type, String msgId) {
        return source(type, msgId, null, null);
    }

    private static DamageSource source(String type, String msgId, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(new ResourceLocation("minecraft", type), msgId, false, direct, causing);
    }

    public DamageSource m_269387_() {
        return inFire;
    }

    public DamageSource m_269549_() {
        return onFire;
    }

    public DamageSource m_269548_() {
        return lightningBolt;
    }

    public DamageSource m_269063_() {
        return drown;
    }

    public DamageSource fall() {
        return fall;
    }

    public DamageSource m_269341_() {
        return fellOutOfWorld;
    }

    public DamageSource m_269264_() {
        return generic;
    }

    public DamageSource m_269425_() {
        return magic;
    }

    public DamageSource wither() {
        return wither;
    }

    public DamageSource m_269109_() {
        return freeze;
    }

    public DamageSource m_269285_(Entity source) {
        return source("sonic_boom", "sonic_boom", source, source);
    }

    // An explosion set off by a player counts as a player explosion.
    public DamageSource explosion(@Nullable Entity source, @Nullable Entity attacker) {
        if (attacker != null && source != null) {
            return attacker instanceof Player
                    ? source("player_explosion", "explosion.player", source, attacker)
                    : source("explosion", "explosion", source, attacker);
        }
        return source("explosion", "explosion", source, attacker);
    }
}
