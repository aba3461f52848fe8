package app.glide;

import c.c.a.g_2;
import c.c.a.o.f_2;
import c.c.a.o.n.k_2;
import c.c.a.o.p.c.l_2;
import c.c.a.s.a_2;
import c.c.a.s.e_2;

/**
 * Request options whose chained calls keep returning this class.
 */
public final class GlideRequestOptions extends e_2 implements Cloneable {

  /**
   * Each override delegates and casts the result, so chained calls stay typed as this class. A
   * cast succeeds only while the superclass hands back an instance of this class.
   */
  @Override
  public a_2 b() {
    return (GlideRequestOptions) super.b();
  }

  @Override
  public a_2 c() {
    return (GlideRequestOptions) super.c();
  }

  @Override
  public a_2 d() {
    // Sets w directly and returns this, without going through the superclass.
    w = true;
    return this;
  }

  @Override
  public a_2 g() {
    return (GlideRequestOptions) super.g();
  }

  @Override
  public a_2 e() {
    return (GlideRequestOptions) super.e();
  }

  @Override
  public a_2 f() {
    return (GlideRequestOptions) super.f();
  }

  @Override
  public a_2 a(k_2 diskCacheStrategy) {
    return (GlideRequestOptions) super.a(diskCacheStrategy);
  }

  @Override
  public a_2 b(boolean skipMemoryCache) {
    return (GlideRequestOptions) super.b(skipMemoryCache);
  }

  @Override
  public a_2 a(Class decodeClass) {
    return (GlideRequestOptions) super.a(decodeClass);
  }

  @Override
  public a_2 a(l_2 strategy) {
    return (GlideRequestOptions) super.a(strategy);
  }

  @Override
  public a_2 b(int placeholderId) {
    return (GlideRequestOptions) super.b(placeholderId);
  }

  @Override
  public a_2 a(
      c.c.a.o.l_2 transformation) {
    // Goes through the two-argument overload with isRequired=true rather than super, so the
    // transformation is marked required.
    return (GlideRequestOptions) a(transformation, /*isRequired=*/ true);
  }

  @Override
  public a_2 a(int errorId) {
    return (GlideRequestOptions) super.a(errorId);
  }

  @Override
  public a_2 a(int width, int height) {
    return (GlideRequestOptions) super.a(width, height);
  }

  @Override
  public a_2 a(g_2 priority) {
    return (GlideRequestOptions) super.a(priority);
  }

  @Override
  public a_2 a(
      c.c.a.o.g_2 option, Object arg) {
    return (GlideRequestOptions) super.a(option, arg);
  }

  @Override
  public a_2 a(
      f_2 key) {
    return (GlideRequestOptions) super.a(key);
  }

  @Override
  public a_2 a(boolean isCacheable) {
    return (GlideRequestOptions) super.a(isCacheable);
  }

  /**
   * Declared to return this class directly, so callers need no cast after merging options.
   */
  @Override
  public GlideRequestOptions a(a_2<?> options) {
    return (GlideRequestOptions) super.a(options);
  }

  @Override
  public a_2 clone() {
    return (GlideRequestOptions) super.clone();
  }
}
