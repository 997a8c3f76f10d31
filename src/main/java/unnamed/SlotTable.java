/*
 * Holds a fixed array of 17 Slot references, all null at construction.
 */
package unnamed;

public final class SlotTable {

    public Slot[] slots = new Slot[17];
    public SlotTable() { }

}
