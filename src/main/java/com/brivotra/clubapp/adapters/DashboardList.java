package com.brivotra.clubapp.adapters;

/**
 * One entry of a home screen: a module id, its name and, when the server gives one, its image.
 */
public class DashboardList {
    private final int id;
    private final String name;
    private final String image;

    public DashboardList(int id, String name) {
        this(id, name, null);
    }

    public DashboardList(int id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
