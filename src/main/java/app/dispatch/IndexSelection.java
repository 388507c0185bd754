/*
 * Pairs a TrackSet with a list of indices into it, checked at construction and copied into an
 * IntList. An empty list is accepted; otherwise each index must lie in 0 to length minus one, so
 * with length 3 the list [0, 2] passes and [3] throws. Equality and hash both use the group and
 * the indices, and equality requires the exact same class.
 */
package app.dispatch;

import java.util.Collections;
import java.util.List;

public final class IndexSelection {

    static {
        Logger.keyFor(0);
        Logger.keyFor(1);
    }

    public final TrackSet trackGroup;
    public final IntList indices;

    public IndexSelection(TrackSet trackGroup, List list) {
        if (!list.isEmpty()) {
            if (((Integer) Collections.min(list)).intValue() < 0 || ((Integer) Collections.max(list)).intValue() >= trackGroup.length) {
                throw new IndexOutOfBoundsException();
            }
        }
        this.trackGroup = trackGroup;
        this.indices = IntList.copyOf(list);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || IndexSelection.class != obj.getClass()) {
            return false;
        }
        IndexSelection selection = (IndexSelection) obj;
        return this.trackGroup.equals(selection.trackGroup) && this.indices.equals(selection.indices);
    }

    @Override
    public final int hashCode() {
        int hashCode = this.trackGroup.hashCode();
        return this.indices.hashCode() * 31 + hashCode;
    }
}
