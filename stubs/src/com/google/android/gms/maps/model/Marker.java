// Stand-in for Google Maps Android API's com.google.android.gms.maps.model.Marker: a marker
// that GoogleMap.addMarker made from its options.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private final String title;
    private final String snippet;
    private final LatLng position;
    private Object tag;

    /**
     * Public only in this stub, which copies title, snippet and position once; Play services
     * markers come from addMarker.
     */
    public Marker(MarkerOptions options) {
        this.options = options;
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.position = options.getPosition();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "Marker{title=" + title + ", snippet=" + snippet + ", position=" + position
                + ", icon=" + options.getIcon() + "}";
    }
}
