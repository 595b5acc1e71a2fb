// Stand-in for net.minecraft.world.item.ItemStack (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null);

    @Nullable
    private final Item item;
    private int count;
    private int damage;

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item m_41720_() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void m_41774_(int amount) {
        grow(-amount);
    }

    public boolean isDamageableItem() {
        return !isEmpty() && item.getMaxDamage() > 0;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = Math.max(0, damage);
    }

    public int getMaxDamage() {
        return m_41720_().getMaxDamage();
    }

    // Adds damage; true when the item is worn out.
    public boolean hurt(int amount) {
        if (!isDamageableItem()) {
            return false;
        }
        // The game's hurt can skip damage through Unbreaking and reports to advancement triggers.
        // This stub adds the whole amount.
        setDamageValue(damage + amount);
        return damage >= getMaxDamage();
    }

    // Creative players use items without wearing them; a worn-out item runs onBroken and is used up.
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_ || entity instanceof Player player && player.m_150110_().f_35937_) {
            return;
        }
        if (hurt(amount)) {
            onBroken.accept(entity);
            m_41774_(1);
            setDamageValue(0);
        }
    }

    public Component getHoverName() {
        return m_41720_().m_7626_(this);
    }

    // The name, then what ItemTooltipEvent listeners add (Forge posts it last, on the game bus).
    public List<Component> getTooltipLines(@Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // Between the name and the event, the game adds more lines, such as enchantments and, with
        // advanced tooltips, durability and the item id. This stub gives only the name.
        lines.add(getHoverName());
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    public CompoundTag save(CompoundTag tag) {
        tag.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_())));
        tag.putByte("Count", (byte) count);
        if (damage > 0) {
            CompoundTag extra = new CompoundTag();
            extra.putInt("Damage", damage);
            tag.m_128365_("tag", extra);
        }
        return tag;
    }

    public static ItemStack of(CompoundTag tag) {
        if (!tag.m_128441_("id")) {
            return EMPTY;
        }
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_("id")));
        if (item == null) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(item, tag.getByte("Count"));
        stack.setDamageValue(tag.getCompound("tag").getInt("Damage"));
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + m_41720_();
    }
}
