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
    // A collection rides on these: website is its display name, source its tag, name its id,
    // biography its description, attribution its year and license its image URL.
    public String website;
    public String source;
    public String biography;
    public String attribution;
    public String license;

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }

    public void setLicense(String license) {
        this.license = license;
    }
}
