/*
 * Mutable holder for a string key/value pair plus enabled and visible flags.
 */
package app.model;

public class ImageRequest {
    public String key;
    public String value;
    public boolean enabled;
    public boolean visible;
}
