// Stand-in for GeckoLib's GeoRenderState (GeckoLib is not available here): a render state with GeckoLib's data map.
package com.geckolib.renderer.base;

import java.util.Map;

import com.geckolib.constant.dataticket.DataTicket;

public interface GeoRenderState {
    float getPartialTick();

    Map<DataTicket<?>, Object> getDataMap();

    default <D> void addGeckolibData(DataTicket<D> ticket, D data) {
        getDataMap().put(ticket, data);
    }

    /**
     * Null when no data was added for the ticket.
     */
    @SuppressWarnings("unchecked")
    default <D> D getGeckolibData(DataTicket<D> ticket) {
        return (D) getDataMap().get(ticket);
    }
}
