// Stand-in for GeckoLib's DataTicket (GeckoLib is not available here): the key of one kind of data in a render state's data map.
package com.geckolib.constant.dataticket;

public final class DataTicket<D> {
    private final String id;

    public DataTicket(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
