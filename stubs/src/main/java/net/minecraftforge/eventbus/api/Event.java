// Stand-in for Forge's Event: base of all events, with cancellation, result and phase.
package net.minecraftforge.eventbus.api;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    private Result result = Result.DEFAULT;
    private EventPriority phase;

    public boolean isCancelable() { return false; }
    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Event " + getClass().getName() + " cannot be canceled");
        canceled = cancel;
    }
    /**
     * Unlike Forge, this stub has no getResult to read it back.
     */
    public void setResult(Result value) { result = value; }
    public void setPhase(EventPriority value) { phase = value; }
}
