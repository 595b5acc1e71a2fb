package example;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.quarenix.tntreforged.TntReforged;
import com.quarenix.tntreforged.client.cinematic.TntCinematicFxManager;
import com.quarenix.tntreforged.explosion.tnt.CustomTntEntity;
import com.quarenix.tntreforged.explosion.tnt.ExplosionQueueManager;
import com.quarenix.tntreforged.explosion.tnt.SpecialTntEventManager;
import com.quarenix.tntreforged.explosion.tnt.TntPowerRanking;
import com.quarenix.tntreforged.explosion.tnt.TntType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.gui.ModListScreen;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Does the host's part for the mod: loads it as Forge would, builds a small flat world, places and
 * ignites TNT, ticks the server and the integrated client until the mod's work is done and prints what the
 * mod's code did, with a line for each client frame (every 10 ticks) in which the mod drew something.
 * Usage: {@code [--redstone] [--screen] [--tooltip] [<type>_tnt ...]}; files go to {@code run/}.
 * {@code --screen} uses the client config screen from the mod list, {@code --tooltip} prints item tooltips.
 */
public final class TntReforgedExample {
    /** Where the TNT stands: on the grass of the flat world (grass at y 63). */
    public static final BlockPos TNT_POS = new BlockPos(0, 64, 0);
    /** Blocks compared before and after, around the TNT. */
    private static final int SCAN_RADIUS = 128;

    /**
     * The running server, its overworld and the player that boot placed in it.
     */
    public record Game(MinecraftServer server, ServerLevel level, ServerPlayer player) {
    }

    /** What one ignition did, as counted from the world. */
    public record Result(int ticks, Map<String, Integer> blocks, Map<String, Integer> entities,
                         Map<String, Integer> spawned, Map<String, Integer> packets) {
    }

    private TntReforgedExample() {
    }

    public static void main(String[] args) {
        Path run = Path.of("run");
        List<String> ids = new ArrayList<>();
        List<String> flags = new ArrayList<>();
        // Arguments starting with "--" are flags; everything else is a TNT id.
        for (String arg : args) {
            (arg.startsWith("--") ? flags : ids).add(arg);
        }
        boolean redstone = flags.contains("--redstone");
        // The three default ids run only when no id is given and neither --screen nor --tooltip is
        // set. So "--redstone" alone runs all three, lit by redstone.
        if (ids.isEmpty() && flags.stream().noneMatch(f -> f.equals("--screen") || f.equals("--tooltip"))) {
            ids = List.of("mini_tnt", "mining_tnt", "ice_tnt");
        }
        if (flags.contains("--screen")) {
            // The server is stopped at once; screen and tooltips use only the loaded mod and the
            // client.
            boot(run, "screen").server().stop();
            screen(run.resolve("config").resolve(TntReforged.MOD_ID + "-client.toml"));
        }
        if (flags.contains("--tooltip")) {
            boot(run, "tooltip").server().stop();
            tooltips();
        }
        for (String id : ids) {
            // "mini_tnt" becomes "MINI". An id without the suffix works as well, and an unknown
            // one makes valueOf throw IllegalArgumentException.
            TntType type = TntType.valueOf(id.toUpperCase(Locale.ROOT).replaceFirst("_TNT$", ""));
            Game game = boot(run, id);
            System.out.println("== " + id + (redstone ? " (redstone)" : " (flint and steel)") + ", client frames:");
            Result result = run(game, type, redstone, 20 * 60 * 5, tick -> {
                if (tick % 10 == 0) frame(tick);
            });
            // The client's cinematic effects play out after the mod's server work is done.
            for (int tick = result.ticks() + 1; !TntCinematicFxManager.get().active().isEmpty(); tick++) {
                game.server().tickServer();
                Minecraft.m_91087_().tick();
                if (tick % 10 == 0) frame(tick);
            }
            System.out.println("  " + result.ticks() + " ticks");
            System.out.println("  blocks changed:   " + result.blocks());
            System.out.println("  entities:         " + result.entities());
            System.out.println("  entities spawned: " + result.spawned());
            System.out.println("  packets sent:     " + result.packets());
            game.server().stop();
        }
    }

    /** Loads the mod as Forge does (once per JVM) and starts a server over a fresh flat world in run/world-name. */
    public static Game boot(Path run, String worldName) {
        ModLoader.loadMod(TntReforged.class, Dist.CLIENT, run);
        // The nanoTime suffix gives every boot its own world folder, so repeated boots in one JVM
        // never share a world.
        MinecraftServer server = new MinecraftServer(run.resolve("world-" + worldName + "-" + System.nanoTime()));
        ServerLevel level = server.createLevel(Level.OVERWORLD);
        ServerPlayer player = new ServerPlayer(level, "Dev");
        // West of the TNT, looking east at it.
        player.m_7678_(TNT_POS.m_123341_() - 5.5, TNT_POS.m_123342_(), TNT_POS.m_123343_() + 0.5, -90.0F, 0.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42409_));
        level.addNewPlayer(player);
        // The integrated client: a tick between worlds (no level), then its view of the level and its own player
        // where the server's stands.
        Minecraft client = Minecraft.m_91087_();
        client.f_91073_ = null;
        client.tick();
        client.f_91073_ = new ClientLevel(level);
        client.f_91074_ = new LocalPlayer(client.f_91073_, "Dev");
        client.f_91074_.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        // Set after the client level is replaced, so the engine holds the level created here.
        client.particleEngine.setLevel(client.f_91073_);
        // The last two stand beyond most damage blasts, so field effects on living mobs show.
        int[][] mobs = {{4, 0}, {0, 10}, {-12, -12}, {24, 0}, {0, -40}, {30, 30}, {-40, 40}};
        for (int i = 0; i < mobs.length; i++) {
            // Even indices use one entity type and odd ones the other. The half-block offsets put
            // each mob in the middle of its block.
            Entity mob = (i % 2 == 0 ? EntityType.f_20501_ : EntityType.f_20524_).m_20615_(level);
            mob.m_6034_(mobs[i][0] + 0.5, TNT_POS.m_123342_(), mobs[i][1] + 0.5);
            level.m_7967_(mob);
        }
        // A small pond and a few ores near the TNT.
        for (int x = 6; x <= 9; x++) {
            for (int z = 6; z <= 9; z++) {
                // 16 blocks, x and z from 6 to 9, at the grass height y 63.
                level.m_7731_(new BlockPos(x, 63, z), Blocks.f_49990_.m_49966_(), 3);
            }
        }
        Block[] ores = {Blocks.COAL_ORE, Blocks.IRON_ORE, Blocks.DIAMOND_ORE};
        for (int i = 0; i < 9; i++) {
            // Three columns at x -1, 0 and 1, with z 2, each three deep from y 60 to 58 and
            // holding one ore. For example, i = 4 gives iron ore at (0, 59, 2).
            level.m_7731_(new BlockPos(i % 3 - 1, 60 - i / 3, 2), ores[i % 3].m_49966_(), 3);
        }
        return new Game(server, level, player);
    }

    /** Places the type's block at TNT_POS, ignites it, ticks until the mod's work is done (or maxTicks) and counts what changed. */
    public static Result run(Game game, TntType type, boolean redstone, int maxTicks) {
        return run(game, type, redstone, maxTicks, tick -> {
        });
    }

    /** As above; the client ticks after each server tick, then afterTick runs (tick 0: the block placed, not yet lit). */
    public static Result run(Game game, TntType type, boolean redstone, int maxTicks, IntConsumer afterTick) {
        ServerLevel level = game.level();
        BlockState tnt = ForgeRegistries.BLOCKS.getValue(new net.minecraft.resources.ResourceLocation(TntReforged.MOD_ID, type.id())).m_49966_();
        level.m_7731_(TNT_POS, tnt, 3);
        Minecraft.m_91087_().tick();
        afterTick.accept(0);
        // Both snapshots are taken after the block is placed and the client has ticked, but before
        // ignition, so placing the TNT never counts as a change.
        short[] before = snapshot(level);
        Map<Integer, Snapshot> mobsBefore = new HashMap<>();
        for (Entity e : level.allEntities()) mobsBefore.put(e.m_19879_(), new Snapshot(e));
        Map<Integer, Vec3> lastPos = new HashMap<>();
        level.allEntities().forEach(e -> lastPos.put(e.m_19879_(), e.m_20182_()));
        Map<String, Integer> entities = new TreeMap<>();
        Map<String, Integer> spawned = new TreeMap<>();

        if (redstone) {
            level.m_7731_(TNT_POS.m_122029_(), Blocks.REDSTONE_BLOCK.m_49966_(), 3);
        } else {
            BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(TNT_POS), Direction.WEST, TNT_POS, false);
            tnt.m_60734_().m_6227_(tnt, level, TNT_POS, game.player(), InteractionHand.MAIN_HAND, hit);
        }
        int ticks = 0;
        // At least one tick runs even if busy() is already false right after ignition. The loop
        // stops at maxTicks even with work still pending; main passes 20 × 60 × 5 = 6,000 ticks,
        // five minutes at 20 ticks per second.
        while (ticks < maxTicks && (ticks == 0 || busy(level))) {
            game.server().tickServer();
            Minecraft.m_91087_().tick();
            ticks++;
            afterTick.accept(ticks);
            for (Entity e : level.allEntities()) {
                Vec3 last = lastPos.put(e.m_19879_(), e.m_20182_());
                // lastPos was filled before ignition, so only entities appearing after it count as
                // spawned. Teleports are counted only for entities present before: the threshold
                // is 8 blocks, or twice the entity's motion if larger, so one moving 6 per tick
                // needs a jump of over 12.
                if (last == null) {
                    count(spawned, key(e));
                } else if (mobsBefore.containsKey(e.m_19879_()) && last.m_82554_(e.m_20182_()) > Math.max(8.0, 2.0 * e.m_20184_().m_82553_())) {
                    // A jump far beyond the entity's own motion: set in place, not flung.
                    count(entities, "teleported");
                }
            }
        }
        // Each entity known before ignition is looked up again by id. A null result counts as
        // killed in compare.
        for (Map.Entry<Integer, Snapshot> entry : mobsBefore.entrySet()) {
            entry.getValue().compare(level.m_6815_(entry.getKey()), entities);
        }
        Map<String, Integer> packets = new TreeMap<>();
        for (Object packet : game.player().f_8906_.sent) count(packets, packet.getClass().getSimpleName());
        return new Result(ticks, diff(level, before), entities, spawned, packets);
    }

    /** Renders a client frame and prints what the mod drew in it and spawned since the last one (nothing: no line). */
    private static void frame(int tick) {
        Minecraft client = Minecraft.m_91087_();
        // Counters are reset before rendering, so the vertex counts cover this frame only.
        BufferUploader.resetCounters();
        GameRenderer.Frame frame = client.gameRenderer.render(0.5F);
        Map<String, Long> vertices = BufferUploader.verticesBySource;
        int flash = 0;
        // The top byte of each drawn colour is its alpha, and the strongest one is the flash. For
        // example, 0x80FFFFFF gives 128, printed as 0.50.
        for (GuiGraphics.Drawn drawn : frame.gui().drawn) flash = Math.max(flash, drawn.color() >>> 24);
        Map<String, Integer> particles = new TreeMap<>();
        // Each entry must contain a space. The text before it, without the minecraft: namespace,
        // is the particle name.
        for (String particle : client.f_91073_.particles) count(particles, particle.substring(0, particle.indexOf(' ')).replace("minecraft:", ""));
        // Cleared so the next frame lists only particles spawned since this one.
        client.f_91073_.particles.clear();
        int fx = TntCinematicFxManager.get().active().size();
        if (fx == 0 && vertices.isEmpty() && particles.isEmpty() && flash == 0) return;
        System.out.printf(Locale.ROOT, "  tick %4d: fx %d | vertices cinematic %d, tnt %d, fuse fx %d, glow %d | shake yaw/pitch/roll %.2f %.2f %.2f | flash %.2f | particles %s%n",
            tick, fx, vertices.getOrDefault("TntCinematicFxRenderer", 0L), vertices.getOrDefault("CustomTntRenderer", 0L),
            vertices.getOrDefault("PrimedTntFxRenderer", 0L), vertices.getOrDefault("PlacedTntGlowRenderer", 0L),
            frame.yawShake(), frame.pitchShake(), frame.roll(), flash / 255.0F, particles);
    }

    /** Opens the client config screen as the mod list's Config button does, uses its widgets and prints what was saved. */
    private static void screen(Path toml) {
        Minecraft client = Minecraft.m_91087_();
        ModListScreen mods = new ModListScreen();
        client.m_91152_(mods);
        mods.selectMod(TntReforged.MOD_ID);
        click("Config");
        System.out.println("== mod list > " + TntReforged.MOD_ID + " > Config: " + client.screen.getClass().getSimpleName()
            + " (" + client.screen.children().size() + " widgets)");
        // This is the file as it stood when the screen opened. Each changes call returns the new
        // lines, so the next call compares against those.
        List<String> saved = saved(toml);
        click("Reset to Defaults");
        saved = changes("Reset to Defaults saved", saved, saved(toml));
        click("Advanced Primed FX");
        AbstractWidget slider = widget("FX Particle Density");
        String before = slider.getMessage().getString();
        // Press at half width, drag by 0.4 of the width and release at 90%, always 10 pixels below
        // the top edge.
        client.screen.mouseClicked(slider.getX() + slider.getWidth() * 0.5, slider.getY() + 10, 0);
        client.screen.mouseDragged(slider.getX() + slider.getWidth() * 0.9, slider.getY() + 10, 0, slider.getWidth() * 0.4, 0);
        client.screen.mouseReleased(slider.getX() + slider.getWidth() * 0.9, slider.getY() + 10, 0);
        System.out.println("  dragged slider: " + before + " -> " + slider.getMessage().getString());
        click("Done");
        changes("Done saved", saved, saved(toml));
        System.out.println("  back on " + client.screen.getClass().getSimpleName() + "; " + toml + ":");
        saved(toml).forEach(line -> System.out.println("    " + line));
        client.m_91152_(null);
    }

    private static AbstractWidget widget(String label) {
        // Labels match by prefix, so a button whose text carries its current value still matches.
        // The first match wins, and no match throws NoSuchElementException. Every child reached
        // before a match must be an AbstractWidget, or the cast throws.
        return Minecraft.m_91087_().screen.children().stream().map(AbstractWidget.class::cast)
            .filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
    }

    private static void click(String label) {
        AbstractWidget button = widget(label);
        String message = button.getMessage().getString();
        // Pressed 2 pixels inside the top-left corner, so the point lies on the widget.
        Minecraft.m_91087_().screen.mouseClicked(button.getX() + 2, button.getY() + 2, 0);
        // A message that differs from the label carries a value; the printed line shows it before
        // and after the click.
        if (!label.equals(message)) System.out.println("  clicked: " + message + " -> " + button.getMessage().getString());
    }

    /** The section and key = value lines of a saved toml (comments left out). */
    private static List<String> saved(Path toml) {
        try {
            // Lines are trimmed first, so indented keys and indented comments are handled alike.
            return Files.readAllLines(toml).stream().map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#")).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> changes(String what, List<String> before, List<String> after) {
        // Only new or changed lines are shown; removed lines are not reported.
        List<String> changed = after.stream().filter(line -> !before.contains(line)).toList();
        System.out.println("  " + what + ": " + (changed.isEmpty() ? "no value changed" : String.join(", ", changed)));
        return after;
    }

    /** Tooltip lines of one item per power tier, without and with Shift; then every TNT name by style. */
    private static void tooltips() {
        List<ItemStack> stacks = new ArrayList<>();
        for (TntPowerRanking.Tier tier : TntPowerRanking.Tier.values()) {
            // Takes the first type in power order for each tier. A tier with no type makes
            // orElseThrow fail.
            TntType type = TntPowerRanking.ordered().stream().filter(t -> TntPowerRanking.tierOf(t) == tier).findFirst().orElseThrow();
            stacks.add(new ItemStack(ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation(TntReforged.MOD_ID, type.id()))));
        }
        for (ItemStack stack : stacks) {
            for (boolean shift : new boolean[] {false, true}) {
                // 340 is pressed for the second pass and released after the loop, so later output
                // never runs with it held.
                Minecraft.m_91087_().getWindow().setKeyDown(340, shift);
                System.out.println("== tooltip " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + (shift ? " (Shift held)" : "") + ":");
                for (Component line : stack.getTooltipLines(null, TooltipFlag.NORMAL)) System.out.println("    " + line.getString() + "  " + style(line));
            }
        }
        Minecraft.m_91087_().getWindow().setKeyDown(340, false);
        // Insertion order keeps the styles in the order their first TNT appears in the power
        // ranking.
        Map<String, List<String>> names = new java.util.LinkedHashMap<>();
        for (TntType type : TntPowerRanking.ordered()) {
            Component name = new ItemStack(ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation(TntReforged.MOD_ID, type.id()))).getHoverName();
            names.computeIfAbsent(style(name), k -> new ArrayList<>()).add(name.getString());
        }
        System.out.println("== item names by style:");
        names.forEach((style, list) -> System.out.println("  " + style + " (" + list.size() + "): " + String.join(", ", list)));
    }

    private static String style(Component line) {
        return "[" + (line.getStyle().getColor() == null ? "no colour" : line.getStyle().getColor().getName().toLowerCase(Locale.ROOT))
            + (line.getStyle().isBold() ? ", bold" : "") + "]";
    }

    /** True while primed mod TNT exists or the mod has queued destruction, scheduled tasks or running events. */
    private static boolean busy(ServerLevel level) {
        for (Entity e : level.allEntities()) {
            if (e instanceof CustomTntEntity) return true;
        }
        // The managers keep their pending work private; the host only asks whether any is left.
        return pending(ExplosionQueueManager.class, "QUEUES") + pending(ExplosionQueueManager.class, "SCHEDULED_TASKS")
            + pending(SpecialTntEventManager.class, "ACTIVE_EVENTS") > 0;
    }

    private static int pending(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            // Each field must exist under this name, be static and hold a Collection. A rename, an
            // instance field or a Map there throws instead of giving a count.
            return ((Collection<?>) f.get(null)).size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static short[] snapshot(ServerLevel level) {
        int side = SCAN_RADIUS * 2 + 1;
        // One short per block: 257 × 257 = 66,049 per layer, times getHeight() layers. The y loop
        // below must run exactly getHeight() times to fill the array.
        short[] ids = new short[side * side * level.getHeight()];
        int i = 0;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = level.m_141937_(); y < level.m_151558_(); y++) {
            for (int x = -SCAN_RADIUS; x <= SCAN_RADIUS; x++) {
                for (int z = -SCAN_RADIUS; z <= SCAN_RADIUS; z++) {
                    // Ids are stored as short and read back with Block.stateById, so every state
                    // id met here must fit in a signed 16-bit value.
                    ids[i++] = (short) Block.getId(level.m_8055_(pos.m_122178_(TNT_POS.m_123341_() + x, y, TNT_POS.m_123343_() + z)));
                }
            }
        }
        return ids;
    }

    /** Counts "from -> to" block changes around the TNT, the TNT block itself left out. */
    private static Map<String, Integer> diff(ServerLevel level, short[] before) {
        short[] after = snapshot(level);
        Map<String, Integer> changes = new TreeMap<>();
        // Index of TNT_POS in the snapshot, which runs y, then x, then z, each row 257 long: ((64
        // - minY) * 257 + 128) * 257 + 128. The block itself changes on ignition, so it is left
        // out.
        int tntIndex = ((TNT_POS.m_123342_() - level.m_141937_()) * (SCAN_RADIUS * 2 + 1) + SCAN_RADIUS) * (SCAN_RADIUS * 2 + 1) + SCAN_RADIUS;
        for (int i = 0; i < after.length; i++) {
            if (before[i] != after[i] && i != tntIndex) {
                count(changes, name(Block.stateById(before[i])) + " -> " + name(Block.stateById(after[i])));
            }
        }
        return changes;
    }

    private static String name(BlockState state) {
        // Only the registry path is used, so equal paths from different namespaces share a count.
        return ForgeRegistries.BLOCKS.getKey(state.m_60734_()).getPath();
    }

    private static String key(Entity e) {
        return ForgeRegistries.ENTITY_TYPES.getKey(e.getType()).getPath();
    }

    private static void count(Map<String, Integer> counts, String key) {
        counts.merge(key, 1, Integer::sum);
    }

    /** An entity's state before the ignition, compared with what became of it. */
    private record Snapshot(Vec3 pos, float health, List<String> effects) {
        Snapshot(Entity e) {
            // Non-living entities record health 0, so they are never counted as hurt.
            this(e.m_20182_(), e instanceof LivingEntity l ? l.getHealth() : 0, effects(e));
        }

        void compare(Entity now, Map<String, Integer> counts) {
            // A missing, removed or dying entity counts only as killed; nothing else is checked
            // for it.
            if (now == null || now.m_213877_() || now instanceof LivingEntity l && l.isDeadOrDying()) {
                count(counts, "killed");
                return;
            }
            if (now instanceof LivingEntity l && l.getHealth() < health) count(counts, "hurt");
            // Moves under half a block are ignored.
            if (now.m_20182_().m_82554_(pos) > 0.5) count(counts, "moved");
            for (String effect : effects(now)) {
                // Only effects the entity lacked before ignition are counted, once per effect
                // name.
                if (!effects.contains(effect)) count(counts, "effect " + effect);
            }
        }

        private static List<String> effects(Entity e) {
            List<String> names = new ArrayList<>();
            if (e instanceof LivingEntity l) {
                for (MobEffectInstance effect : l.getActiveEffects()) names.add(effect.getEffect().toString());
            }
            return names;
        }
    }
}
