// Stand-in for net.minecraft.world.entity.player.Player (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private boolean creative;
    private boolean spectator;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public boolean m_7500_() {
        return creative;
    }

    @Override
    public boolean m_5833_() {
        return spectator;
    }

    // Stand-in for switching the game mode: sets the abilities the game gives each mode.
    public void setCreative(boolean creative) {
        this.creative = creative;
        this.spectator = false;
        applyGameModeAbilities();
    }

    private void applyGameModeAbilities() {
        abilities.f_35937_ = creative;
        abilities.invulnerable = creative || spectator;
        abilities.flying = spectator || creative && abilities.flying;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // The game tests abilities.invulnerable in hurt, not here; here it applies the drowning,
        // fall, fire and freeze damage game rules.
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.bypassesInvulnerability();
    }

    @Override
    public boolean m_142079_() {
        return !abilities.invulnerable && super.m_142079_();
    }

    // A dead player stays in the level until it respawns.
    @Override
    public void die(DamageSource source) {
        dead = true;
    }

    // The client moves players; the server only sends them their new velocity.
    @Override
    protected boolean isEffectiveAi() {
        return false;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
