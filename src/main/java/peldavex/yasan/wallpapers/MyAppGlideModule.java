package peldavex.yasan.wallpapers;

import c.c.a.q.a_2;

/**
 * Intentionally empty; the base class supplies all behaviour.
 */
public final class MyAppGlideModule extends a_2 {
}
