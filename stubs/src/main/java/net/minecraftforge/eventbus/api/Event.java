// Stand-in for net.minecraftforge.eventbus.api.Event (Forge 47): base of every posted event.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    /**
     * Always false, since this stub has no setCanceled, unlike Forge.
     */
    public boolean isCanceled() {
        return canceled;
    }
}
