/*
 * Abstract predicate that decides, through accept, whether an Event passes.
 */
package unnamed;

public abstract class EventFilter {

    public abstract boolean accept(Event event);

}
