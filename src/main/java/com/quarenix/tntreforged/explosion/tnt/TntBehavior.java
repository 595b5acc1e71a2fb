package com.quarenix.tntreforged.explosion.tnt;

/** Per-{@link TntType} detonation logic. */
public interface TntBehavior {

    /** Perform the explosion's effects. */
    void detonate(ExplosionContext context);

    /** Called every fuse tick; does nothing by default. */
    default void onFuseTick(ExplosionContext context) {}
}
