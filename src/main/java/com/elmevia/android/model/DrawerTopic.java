package com.elmevia.android.model;

/**
 * One topic of the drawer and the topic spinner, as /sync lists it under "topics".
 */
public class DrawerTopic {
    public final int id;
    public final String name;
    public final String icon;
    public final int color;

    public DrawerTopic(int id, String name, String icon, int color) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.color = color;
    }

    @Override
    public String toString() {
        return name;
    }
}
