// Stand-in for net.minecraft.world.level.block.state.BlockBehaviour (Minecraft 1.20.1): only the members the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final float explosionResistance;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.explosionResistance = properties.explosionResistance;
    }

    /** onPlace */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
    }

    /** neighborChanged */
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
    }

    /** use */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** onProjectileHit */
    public void m_5581_(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
    }

    public FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    /** Stand-in for the loot table: a block drops itself unless its properties say noLootTable. */
    protected boolean dropsItself() {
        return !properties.noLootTable;
    }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean isAir;
        boolean forceSolidOff;
        boolean noLootTable;

        public static Properties of() {
            return new Properties();
        }

        /** copy */
        public static Properties m_60926_(BlockBehaviour block) {
            // Only the flags this stub keeps are copied; vanilla's copy also carries settings such
            // as sound type and light emission.
            Properties from = block.properties;
            Properties copy = new Properties();
            copy.destroyTime = from.destroyTime;
            copy.explosionResistance = from.explosionResistance;
            copy.hasCollision = from.hasCollision;
            copy.canOcclude = from.canOcclude;
            copy.isAir = from.isAir;
            copy.forceSolidOff = from.forceSolidOff;
            copy.noLootTable = from.noLootTable;
            return copy;
        }

        /** strength(destroyTime, explosionResistance) */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties strength(float strength) {
            return m_60913_(strength, strength);
        }

        public Properties instabreak() {
            return m_60913_(0.0F, 0.0F);
        }

        public Properties noCollission() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }

        public Properties forceSolidOff() {
            this.forceSolidOff = true;
            return this;
        }

        public Properties noLootTable() {
            this.noLootTable = true;
            return this;
        }
    }

    /** The per-state queries; every state of a block answers from the block's properties. */
    public abstract static class BlockStateBase {
        protected final Block owner;

        protected BlockStateBase(Block owner) {
            this.owner = owner;
        }

        protected abstract BlockState asState();

        /** getBlock */
        public Block m_60734_() {
            return owner;
        }

        /** is(Block) */
        public boolean m_60713_(Block block) {
            return owner == block;
        }

        /** is(TagKey) */
        public boolean m_204336_(TagKey<Block> tag) {
            return owner.tags().contains(tag);
        }

        /** isAir */
        public boolean m_60795_() {
            return owner.properties.isAir;
        }

        /** hasBlockEntity */
        public boolean m_155947_() {
            return owner instanceof EntityBlock;
        }

        public boolean isSolid() {
            // Vanilla derives solidity from the size of the collision shape unless it is forced on
            // or off; here it is just collision without forceSolidOff.
            return owner.properties.hasCollision && !owner.properties.forceSolidOff;
        }

        /** blocksMotion */
        public boolean m_280555_() {
            return isSolid();
        }

        /** isSolidRender: an opaque full block. */
        public boolean m_60804_(BlockGetter level, BlockPos pos) {
            // Vanilla asks whether the occlusion shape covers the full block; here it is isSolid
            // plus canOcclude, with no shape test.
            return isSolid() && owner.properties.canOcclude;
        }

        /** getDestroySpeed */
        public float m_60800_(BlockGetter level, BlockPos pos) {
            return owner.properties.destroyTime;
        }

        /** getFluidState */
        public FluidState m_60819_() {
            return owner.getFluidState(asState());
        }

        /** canSurvive */
        public boolean m_60710_(LevelReader level, BlockPos pos) {
            return owner.canSurvive(asState(), level, pos);
        }

        public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
            return owner.getSignal(asState(), level, pos, direction);
        }

        public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
            owner.m_6807_(asState(), level, pos, oldState, isMoving);
        }

        public void neighborChanged(Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
            owner.m_6861_(asState(), level, pos, block, fromPos, isMoving);
        }
    }
}
