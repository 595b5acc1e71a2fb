// Stand-in for net.minecraftforge.eventbus.api.SubscribeEvent (Forge 47): marks event handler methods.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
    /** Whether the handler still runs for an event an earlier handler canceled. */
    boolean receiveCanceled() default false;
}
