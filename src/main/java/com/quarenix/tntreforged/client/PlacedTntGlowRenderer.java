/*
 * Client-side highlight for placed blocks that TntGlowColors maps to a colour. At the end of a
 * client tick, at most once every CACHE_REFRESH_TICKS ticks, it rescans loaded chunks in a sphere
 * around the player and caches each such block with its colour. During each frame's
 * after-particles render stage it draws a pulsing translucent shell just outside each cached
 * block. Both handlers share GLOW_BLOCKS, cachedDimension and lastScanTick. clearCache resets all
 * three when there is no world or player, the feature is off, or the dimension changes. The
 * per-frame block cap bounds both the scan and the drawing.
 */
package com.quarenix.tntreforged.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.quarenix.tntreforged.TntReforged;
import com.quarenix.tntreforged.config.TntReforgedClientConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = TntReforged.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class PlacedTntGlowRenderer {
    /**
     * Minimum tick gap between rescans; after a scan at tick 100 the next one happens at tick 110
     * or later.
     */
    private static final int CACHE_REFRESH_TICKS = 10;
    /**
     * Offset that pushes each glow face slightly outside the block so it does not coincide with
     * the block's own faces.
     */
    private static final float SURFACE_EPSILON = 0.002F;

    /**
     * Filled in scan order by rebuildCache and read every frame by onRenderLevel. If the cap is
     * lowered after a scan, the entries beyond it are simply not drawn.
     */
    private static final List<GlowBlock> GLOW_BLOCKS = new ArrayList<>();

    /**
     * Dimension the cache was built for; null means no cache has been built since the last reset.
     */
    private static ResourceKey<Level> cachedDimension;
    /**
     * Starting at -CACHE_REFRESH_TICKS makes tick - lastScanTick at least 10 for any tick of 0 or
     * more, so the first tick after a reset rescans at once.
     */
    private static int lastScanTick = -CACHE_REFRESH_TICKS;

    private PlacedTntGlowRenderer() {
    }

    /**
     * Resets the cache so that the next client tick rebuilds it, and empties the list so nothing
     * is drawn until then.
     */
    public static void clearCache() {
        GLOW_BLOCKS.clear();
        cachedDimension = null;
        lastScanTick = -CACHE_REFRESH_TICKS;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the check runs once per client tick instead of twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        var minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        LocalPlayer player = minecraft.f_91074_;
        // Emptying the cache here also stops drawing, because onRenderLevel returns early on an
        // empty list.
        if (level == null || player == null || !TntReforgedClientConfig.ENABLE_PLACED_TNT_GLOW.get()) {
            clearCache();
            return;
        }

        int tick = (int) level.m_46467_();
        // A dimension change resets lastScanTick along with the list, so the interval check below
        // passes and the new dimension is scanned immediately.
        if (cachedDimension != null && !cachedDimension.equals(level.m_46472_())) {
            clearCache();
        }

        // Example: last scan at tick 200 and now tick 207 gives 7 < 10, so the cached list is
        // kept.
        if (tick - lastScanTick < CACHE_REFRESH_TICKS) {
            return;
        }

        // The scan is centred on the player's block position, and the dimension and tick are
        // recorded only after it finishes.
        rebuildCache(level, player.m_20183_());
        cachedDimension = level.m_46472_();
        lastScanTick = tick;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawing happens once per frame at the after-particles stage; other stages and an empty
        // cache are skipped.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || GLOW_BLOCKS.isEmpty() || !TntReforgedClientConfig.ENABLE_PLACED_TNT_GLOW.get()) {
            return;
        }

        var minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return;
        }

        int maxBlocks = TntReforgedClientConfig.MAX_GLOWING_TNT_BLOCKS_PER_FRAME.get();
        // A zero or negative cap or intensity disables drawing without touching the cache.
        if (maxBlocks <= 0) {
            return;
        }

        float intensity = TntReforgedClientConfig.PLACED_TNT_GLOW_INTENSITY.get().floatValue();
        if (intensity <= 0.0F) {
            return;
        }

        double speed = TntReforgedClientConfig.PLACED_TNT_GLOW_SPEED.get();
        // Adding the partial tick lets the pulse advance smoothly between ticks instead of
        // stepping once per tick.
        double time = level.m_46467_() + event.getPartialTick();

        Vec3 camera = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        // Translating by the negated camera position lets vertices be given in world block
        // coordinates.
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);

        // Blending is enabled, culling disabled so faces show from either side, and depth writes
        // disabled so the translucent shells do not occlude each other. These settings are set
        // back after the upload.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172811_);

        // All shells go into a single QUADS batch with a position and colour per vertex, which is
        // uploaded once after the loop.
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        int rendered = 0;
        for (GlowBlock block : GLOW_BLOCKS) {
            if (rendered >= maxBlocks) {
                break;
            }

            // pulse swings between 0 and 1, and the colour's phase offsets it so that different
            // colours pulse out of step. alpha stays between 0.03 and 0.14; with intensity 0.5 and
            // pulse 1, 0.03 + 0.12 = 0.15 is capped to 0.14.
            float pulse = (float) (0.5D + 0.5D * Math.sin((time + block.color().phase()) * 0.08D * speed));
            float alpha = Math.min(0.14F, 0.03F + pulse * intensity * 0.24F);
            drawSurfaceGlow(buffer, matrix, block.pos(), block.color(), alpha);
            rendered++;
        }

        // Finishes the batch and draws every queued quad in one call.
        BufferUploader.m_231202_(buffer.m_231175_());

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        poseStack.m_85849_();
    }

    /**
     * Rebuilds GLOW_BLOCKS from scratch over the chunk columns overlapping the cube of side
     * 2*renderDistance+1 around center. floorDiv keeps negative coordinates in the right chunk: x
     * = -5 with distance 8 gives floorDiv(-13,16) = -1 and floorDiv(3,16) = 0, so columns -1 to 0.
     */
    private static void rebuildCache(ClientLevel level, BlockPos center) {
        GLOW_BLOCKS.clear();

        int renderDistance = TntReforgedClientConfig.PLACED_TNT_GLOW_RENDER_DISTANCE.get();
        int maxBlocks = TntReforgedClientConfig.MAX_GLOWING_TNT_BLOCKS_PER_FRAME.get();
        int radiusSquared = renderDistance * renderDistance;

        int minChunkX = Math.floorDiv(center.m_123341_() - renderDistance, 16);
        int maxChunkX = Math.floorDiv(center.m_123341_() + renderDistance, 16);
        int minChunkZ = Math.floorDiv(center.m_123343_() - renderDistance, 16);
        int maxChunkZ = Math.floorDiv(center.m_123343_() + renderDistance, 16);

        // The vertical range is clamped to the level's height range and converted to section
        // indices, which are kept within 0 and the section count minus one.
        int minY = Math.max(level.m_141937_(), center.m_123342_() - renderDistance);
        int maxY = Math.min(level.m_151558_() - 1, center.m_123342_() + renderDistance);
        int minSection = Math.max(0, level.m_151564_(minY));
        int maxSection = Math.min(level.m_151559_() - 1, level.m_151564_(maxY));

        // Both loops stop once maxBlocks entries are collected, so a full cache ends the scan
        // early.
        for (int chunkX = minChunkX; chunkX <= maxChunkX && GLOW_BLOCKS.size() < maxBlocks; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ && GLOW_BLOCKS.size() < maxBlocks; chunkZ++) {
                LevelChunk chunk = level.m_7726_().m_7587_(chunkX, chunkZ, ChunkStatus.f_62326_, false);
                // A null chunk is skipped, so only chunks the client can supply contribute blocks.
                if (chunk == null) {
                    continue;
                }

                scanChunk(level, chunk, center, radiusSquared, minY, maxY, minSection, maxSection, maxBlocks);
            }
        }
    }

    /**
     * Appends the matching blocks of one chunk, walking the sections in [minSection, maxSection],
     * then each Y in [minY, maxY], then each X and Z inside the sphere. Every loop also checks the
     * cap, so the list never grows past maxBlocks.
     */
    private static void scanChunk(ClientLevel level, LevelChunk chunk, BlockPos center, int radiusSquared, int minY, int maxY, int minSection, int maxSection, int maxBlocks) {
        LevelChunkSection[] sections = chunk.m_7103_();
        ChunkPos chunkPos = chunk.m_7697_();
        int baseX = chunkPos.m_45604_();
        int baseZ = chunkPos.m_45605_();

        for (int sectionIndex = minSection; sectionIndex <= maxSection && GLOW_BLOCKS.size() < maxBlocks; sectionIndex++) {
            // Guards against section indices outside this chunk's section array.
            if (sectionIndex < 0 || sectionIndex >= sections.length) {
                continue;
            }

            LevelChunkSection section = sections[sectionIndex];
            // A section is skipped before its 16x16x16 loop when either section-level check fails,
            // including when none of its states passes isGlowBlock.
            if (section.m_188008_() || !section.m_63002_(PlacedTntGlowRenderer::isGlowBlock)) {
                continue;
            }

            int baseY = SectionPos.m_123223_(level.m_151568_(sectionIndex));
            for (int localY = 0; localY < 16 && GLOW_BLOCKS.size() < maxBlocks; localY++) {
                int y = baseY + localY;
                if (y < minY || y > maxY) {
                    continue;
                }

                for (int localZ = 0; localZ < 16 && GLOW_BLOCKS.size() < maxBlocks; localZ++) {
                    int z = baseZ + localZ;
                    int dz = z - center.m_123343_();

                    for (int localX = 0; localX < 16 && GLOW_BLOCKS.size() < maxBlocks; localX++) {
                        int x = baseX + localX;
                        int dx = x - center.m_123341_();
                        int dy = y - center.m_123342_();
                        // Squared integer distances avoid a square root. With radius 8 (64),
                        // offset (4,4,4) gives 48 and is kept, while (5,5,5) gives 75 and is
                        // dropped.
                        if (dx * dx + dy * dy + dz * dz > radiusSquared) {
                            continue;
                        }

                        BlockState state = section.m_62982_(localX, localY, localZ);
                        // A null colour means the block does not glow, so nothing is added.
                        TntGlowColors.GlowColor color = TntGlowColors.colorFor(state.m_60734_());
                        if (color != null) {
                            GLOW_BLOCKS.add(new GlowBlock(new BlockPos(x, y, z), color));
                        }
                    }
                }
            }
        }
    }

    /**
     * Section-level prefilter predicate; it uses the same colour lookup as the per-block test, so
     * the two agree.
     */
    private static boolean isGlowBlock(BlockState state) {
        return TntGlowColors.colorFor(state.m_60734_()) != null;
    }

    /**
     * Emits six quads, one per face, each pushed SURFACE_EPSILON outward along its own axis while
     * the other two coordinates stay on the block's exact bounds. Colour and alpha are scaled from
     * 0..1 to 0..255; alpha 0.14 gives round(35.7) = 36.
     */
    private static void drawSurfaceGlow(BufferBuilder buffer, Matrix4f matrix, BlockPos pos, TntGlowColors.GlowColor color, float alpha) {
        float x0 = pos.m_123341_();
        float y0 = pos.m_123342_();
        float z0 = pos.m_123343_();
        float x1 = pos.m_123341_() + 1.0F;
        float y1 = pos.m_123342_() + 1.0F;
        float z1 = pos.m_123343_() + 1.0F;
        float west = x0 - SURFACE_EPSILON;
        float east = x1 + SURFACE_EPSILON;
        float down = y0 - SURFACE_EPSILON;
        float up = y1 + SURFACE_EPSILON;
        float north = z0 - SURFACE_EPSILON;
        float south = z1 + SURFACE_EPSILON;

        int red = Math.round(color.red() * 255.0F);
        int green = Math.round(color.green() * 255.0F);
        int blue = Math.round(color.blue() * 255.0F);
        int a = Math.round(alpha * 255.0F);

        quad(buffer, matrix, x0, up, z0, x1, up, z0, x1, up, z1, x0, up, z1, red, green, blue, a);
        quad(buffer, matrix, x0, down, z1, x1, down, z1, x1, down, z0, x0, down, z0, red, green, blue, a);
        quad(buffer, matrix, west, y0, z0, west, y1, z0, west, y1, z1, west, y0, z1, red, green, blue, a);
        quad(buffer, matrix, east, y0, z1, east, y1, z1, east, y1, z0, east, y0, z0, red, green, blue, a);
        quad(buffer, matrix, x0, y0, south, x0, y1, south, x1, y1, south, x1, y0, south, red, green, blue, a);
        quad(buffer, matrix, x1, y0, north, x1, y1, north, x0, y1, north, x0, y0, north, red, green, blue, a);
    }

    /**
     * Writes the four corners in the given order, each transformed by matrix and carrying the same
     * colour; the QUADS mode groups every four vertices into one face.
     */
    private static void quad(BufferBuilder buffer, Matrix4f matrix, float x0, float y0, float z0, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, int red, int green, int blue, int alpha) {
        buffer.m_252986_(matrix, x0, y0, z0).m_6122_(red, green, blue, alpha).m_5752_();
        buffer.m_252986_(matrix, x1, y1, z1).m_6122_(red, green, blue, alpha).m_5752_();
        buffer.m_252986_(matrix, x2, y2, z2).m_6122_(red, green, blue, alpha).m_5752_();
        buffer.m_252986_(matrix, x3, y3, z3).m_6122_(red, green, blue, alpha).m_5752_();
    }

    /**
     * Cached entry pairing a block position with its glow colour.
     */
    private record GlowBlock(BlockPos pos, TntGlowColors.GlowColor color) {
    }
}
