/*
 * Pairs an owner with two arrays of the same fixed size, values and items, starting empty.
 */
package app.dispatch;

public final class ItemBuffer {

    public final Owner owner;
    public final Object[] values;
    public final Item[] items;

    public ItemBuffer(Owner owner, int size) {
        this.owner = owner;
        this.values = new Object[size];
        this.items = new Item[size];
    }
}
