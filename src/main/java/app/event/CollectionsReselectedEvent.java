/*
 * Empty marker class with no state; instances differ only by type.
 */
package app.event;

public class CollectionsReselectedEvent {}
