/*
 * Holds one advertisement's five text fields as given. In this code only the name and image URL
 * are read, by DashboardAdapter.bind, which shows them after the modules.
 */
package com.brivotra.clubapp.models;

/**
 * One advertisement shown after the modules on the home screens.
 */
public class AdData {
    private final String adId, adName, adContact, adLink, imageUrl;

    public AdData(String adId, String adName, String adContact, String adLink, String imageUrl) {
        this.adId = adId;
        this.adName = adName;
        this.adContact = adContact;
        this.adLink = adLink;
        this.imageUrl = imageUrl;
    }

    public String getAdName() {
        return adName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
