package app.model;

/**
 * Plain holder; every field stays null until assigned.
 */
public class Artist {
    public String name;
    public String description;
    public String photoUrl;
    public String websiteUrl;
    public String location;
    public String socialUrl;
}
