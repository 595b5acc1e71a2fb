// Stand-in for net.minecraft.world.entity.item.FallingBlockEntity (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

// Falls with gravity; on landing it places its block where it stands when that spot is free
// (air or a block that does not block motion), otherwise it drops the block as an item if
// dropItem is set. A block still falling after 600 ticks is dropped the same way.
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_49994_.m_49966_();
    public int time;
    public boolean f_31943_ = true;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.FALLING_BLOCK, level);
        blockState = state;
        f_19850_ = true;
        m_6034_(x, y, z);
        setOldPosAndRot();
    }

    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(level, pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, state);
        // The game leaves the block's fluid behind and clears waterlogging on the falling state;
        // here the spot always gets one fixed state.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(entity);
        return entity;
    }

    public BlockState m_31980_() {
        return blockState;
    }

    @Override
    public void m_8119_() {
        if (blockState.m_60795_()) {
            m_146870_();
            return;
        }
        time++;
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        m_6478_(MoverType.SELF, m_20184_());
        if (!m_9236_().f_46443_) {
            if (!m_20096_()) {
                if (time > 600) {
                    dropAsItem();
                    m_146870_();
                }
            } else {
                land();
            }
        }
        m_20256_(m_20184_().m_82490_(0.98D));
    }

    private void land() {
        BlockPos pos = m_20183_();
        BlockState here = m_9236_().m_8055_(pos);
        m_20256_(m_20184_().m_82542_(0.7D, -0.5D, 0.7D));
        m_146870_();
        // The game asks the landing block whether it can be replaced and refuses to place if the
        // block below would let it fall again.
        boolean replaceable = here.m_60795_() || !here.m_280555_();
        if (!replaceable || !blockState.m_60710_(m_9236_(), pos) || !m_9236_().m_7731_(pos, blockState, 3)) {
            dropAsItem();
        }
    }

    private void dropAsItem() {
        if (f_31943_) {
            Item item = Item.byBlock(blockState.m_60734_());
            spawnAtLocation(new ItemStack(item));
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        CompoundTag state = new CompoundTag();
        // Only the block name is kept, so reading gives that block's default state; the game also
        // saves the state's properties.
        state.m_128359_("Name", String.valueOf(ForgeRegistries.BLOCKS.getKey(blockState.m_60734_())));
        tag.m_128365_("BlockState", state);
        tag.putInt("Time", time);
        tag.putBoolean("DropItem", f_31943_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(tag.getCompound("BlockState").m_128461_("Name")));
        blockState = block == null ? Blocks.f_49994_.m_49966_() : block.m_49966_();
        time = tag.getInt("Time");
        if (tag.m_128441_("DropItem")) {
            f_31943_ = tag.getBoolean("DropItem");
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
