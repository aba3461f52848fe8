/*
 * Mutable record of one wallpaper: image and thumbnail URLs, title, file name, source,
 * description, favourite flag, and an era string with an accessor pair.
 */
package app.model;

/***
 * Model class for Wallpaper
 */
public class Wallpaper {

    public String thumbnailUrl;
    public String imageUrl;
    public String title;
    public String fileName;
    public String sourceUrl;
    public String description;

    public boolean favorite;
    public String era;

    public String getEra() {
        return era;
    }

    public void setEra(String era) {
        this.era = era;
    }

}
