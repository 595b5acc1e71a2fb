// Stand-in for net.minecraft.world.entity.item.ItemEntity (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

// A dropped stack: falls with drag, is destroyed by 5 damage, and despawns after 6000 ticks.
public class ItemEntity extends Entity {
    /**
     * Fixed here; Forge gives each item entity a lifespan from its stack, 6000 ticks by default.
     */
    private static final int LIFETIME = 6000;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;
    private int health = 5;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        m_20334_(level.f_46441_.m_188500_() * 0.2D - 0.1D, 0.2D, level.f_46441_.m_188500_() * 0.2D - 0.1D);
        this.item = item;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    @Override
    public void m_8119_() {
        if (item.isEmpty()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        m_6478_(MoverType.SELF, m_20184_());
        double friction = m_20096_() ? 0.6D * 0.98D : 0.98D;
        m_20256_(m_20184_().m_82542_(friction, 0.98D, friction));
        if (m_20096_()) {
            // The game bounces only when moving down; here vertical speed is flipped whenever the
            // entity is on the ground.
            m_20256_(m_20184_().m_82542_(1.0D, -0.5D, 1.0D));
        }
        if (!m_9236_().f_46443_ && ++age >= LIFETIME) {
            m_146870_();
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The game also spares stacks whose item cannot be hurt by the source, such as
        // fire-resistant items in fire.
        if (isInvulnerableTo(source) || m_9236_().f_46443_) {
            return false;
        }
        health = (int) (health - amount);
        if (health <= 0) {
            m_146870_();
        }
        return true;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128376_("Health", (short) health);
        tag.m_128376_("Age", (short) age);
        tag.m_128376_("PickupDelay", (short) pickupDelay);
        if (!item.isEmpty()) {
            tag.m_128365_("Item", item.save(new CompoundTag()));
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        health = tag.m_128448_("Health");
        age = tag.m_128448_("Age");
        pickupDelay = tag.m_128448_("PickupDelay");
        item = ItemStack.of(tag.getCompound("Item"));
        if (item.isEmpty()) {
            m_146870_();
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
