/*
 * Wraps a source so its iterator can be taken only once: getAndSet(null) hands the source to
 * exactly one caller, even across threads, and any later call goes to throwIllegalState.
 */
package app.dispatch;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence implements ItemSequence {

    public final AtomicReference source;

    public OnceSequence(IteratorSource iteratorSource) {
        this.source = new AtomicReference(iteratorSource);
    }

    @Override
    public final Iterator iterator() {
        ItemSequence sequence = (ItemSequence) this.source.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        }
        Sequences.throwIllegalState("This sequence can be consumed only once.");
        return null;
    }
}
