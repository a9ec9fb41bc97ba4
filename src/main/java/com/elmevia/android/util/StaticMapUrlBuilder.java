/*
 * Builds Google Static Maps image URLs centred on an address or on coordinates, with a red marker
 * at the same place. Both public methods pass their center and marker parameters to buildUrl(),
 * which adds the fixed zoom, size, scale and map style parameters.
 */
package com.elmevia.android.util;

import java.math.BigDecimal;

public class StaticMapUrlBuilder {
    /** The system property elmevia.staticmap.host points the maps elsewhere (the stub server). */
    private static final String HOST = System.getProperty("elmevia.staticmap.host", "https://maps.googleapis.com");

    /**
     * Nothing in this class changes these fields, so every URL uses zoom 14 and a 500x500 size.
     */
    private int zoom = 14;
    private int width = 500;
    private int height = 500;

    public String buildAddressUrl(String address) {
        // %7C is the encoded | that separates the marker colour from its location.
        return buildUrl("center=" + AndroidUtils.urlEncode(address) + "&markers=color:red%7C" + AndroidUtils.urlEncode(address));
    }

    public String buildLatLngUrl(double latitude, double longitude) {
        // Coordinates are written in plain decimals; the map service reads no exponent.
        String latLng = BigDecimal.valueOf(latitude).toPlainString() + "," + BigDecimal.valueOf(longitude).toPlainString();
        // For example, a longitude of 0.00001 is written as 0.000010 rather than 1.0E-5.
        return buildUrl("center=" + latLng + "&markers=color:red%7C" + latLng);
    }

    private String buildUrl(String path) {
        // scale=2 asks for twice the pixel density, so the 500x500 size yields a 1000x1000 image;
        // each style parameter restyles one map feature.
        return HOST + "/maps/api/staticmap?" +
                path +
                "&zoom=" + zoom +
                "&size=" + width + "x" + height +
                "&scale=2" +
                "&style=feature:water%7Celement:all%7Cvisibility:on%7Chue:0x00bbff" +
                "&style=feature:landscape%7Celement:all%7Chue:0xf6f6f6%7Clightness:96.5" +
                "&style=feature:road%7Celement:geometry%7Csaturation:-100%7Clightness:45" +
                "&style=feature:road%7Celement:labels.text%7Csaturation:-100%7Clightness:45" +
                "&style=feature:road.highway%7Celement:labels.icon%7Csaturation:-20%7Clightness:40" +
                "&style=feature:road.highway%7Celement:all%7Cvisibility:simplified" +
                "&style=feature:road.arterial%7Celement:labels.icon%7Cvisibility:off" +
                "&style=feature:administrative%7Celement:labels.text.fill%7Chue:0x444444" +
                "&style=feature:transit%7Celement:all%7Cvisibility:off" +
                "&style=feature:poi%7Celement:all%7Cvisibility:on" +
                "&style=feature:poi.park%7Celement:geometry.fill%7Cvisibility:on%7Chue:0xc5e3b3" +
                "&style=feature:all%7Celement:labels.stroke%7Cweight:0%7Chue:0xffffff%7Cvisibility:simplified";
    }
}
