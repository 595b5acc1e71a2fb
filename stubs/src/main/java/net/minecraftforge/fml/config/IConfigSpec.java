// Stand-in for net.minecraftforge.fml.config.IConfigSpec (Forge 47): a config layout that checks and accepts file data.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Gives the spec its (file) config; values are read from it from now on. */
    void acceptConfig(CommentedConfig data);

    boolean isCorrect(CommentedConfig data);

    /** Fixes missing, wrongly typed or out-of-range entries and drops unknown ones; returns the number of changes. */
    int correct(CommentedConfig data);

    void afterReload();
}
