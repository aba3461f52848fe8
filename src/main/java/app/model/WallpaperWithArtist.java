/*
 * Wallpaper record that also carries an Artist, set via constructor or field.
 */
package app.model;

public class WallpaperWithArtist extends Wallpaper {
    public Artist artist;

    public WallpaperWithArtist(){}

    public WallpaperWithArtist(
                               Artist artist
    ) {
        this.artist = artist;
    }
}
