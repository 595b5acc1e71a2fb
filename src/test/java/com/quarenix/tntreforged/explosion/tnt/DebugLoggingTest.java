/*
 * Checks the debug explosion logging by running a mini TNT with the flag on or off while
 * System.err is redirected into a buffer, then searching the captured text for the debug prefix.
 */
package com.quarenix.tntreforged.explosion.tnt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarenix.tntreforged.config.TntReforgedConfig;

import example.TntReforgedExample;
import example.TntReforgedExample.Game;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 11: ExplosionDebugLogger's lines, printed by slf4j-simple to System.err. */
class DebugLoggingTest {
    /**
     * Prefix of the detonation line; the test appends the configured mini radius to match the
     * whole line.
     */
    private static final String DETONATION = "[TNT: Reforged Debug] Detonating type=mini_tnt behavior=MiniTntBehavior power=radius=";

    @TempDir
    Path dir;

    @Test
    void withDebugLoggingOnTheDetonationIsLogged() {
        String log = logOfMiniRun("debug-on", true);
        assertTrue(log.contains(DETONATION + TntReforgedConfig.MINI_RADIUS.get()), log);
        assertTrue(log.contains("[TNT: Reforged Debug] Queue type=mini_tnt"), log);
    }

    @Test
    void withDebugLoggingOffNothingIsLogged() {
        assertFalse(logOfMiniRun("debug-off", false).contains("[TNT: Reforged Debug]"));
    }

    private String logOfMiniRun(String world, boolean debug) {
        Game game = TntReforgedExample.boot(dir, world);
        // The real stream is saved so it is put back even if the run throws.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        try {
            // Set inside try so the finally block always turns the flag back off.
            TntReforgedConfig.ENABLE_DEBUG_EXPLOSION_LOGGING.set(debug);
            // Autoflush makes each line reach the buffer as soon as it is printed.
            System.setErr(new PrintStream(captured, true, StandardCharsets.UTF_8));
            TntReforgedExample.run(game, TntType.MINI, false, 400);
        } finally {
            System.setErr(err);
            TntReforgedConfig.ENABLE_DEBUG_EXPLOSION_LOGGING.set(false);
            game.server().stop();
        }
        // Read after the real stream is back, so output from stopping the server is not in the
        // text.
        return captured.toString(StandardCharsets.UTF_8);
    }
}
