package gmscall;

/**
 * The work of a task API call, run once its client is connected.
 */
public interface ClientCall {
    /**
     * Both arguments arrive as Object, so an implementation must cast them.
     */
    void accept(Object client, Object source);
}
