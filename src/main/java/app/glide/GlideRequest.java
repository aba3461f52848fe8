package app.glide;

import android.content.Context;

import c.c.a.g_2;
import c.c.a.j_2;
import c.c.a.o.f_2;
import c.c.a.o.n.k_2;
import c.c.a.o.p.c.l_2;
import c.c.a.s.a_2;
import c.c.a.s.d_2;

import java.util.ArrayList;

/**
 * Request builder whose chained calls keep returning this class.
 *
 * @param <TranscodeType> The type of resource that request will load the image as.
 */
public class GlideRequest<TranscodeType> extends j_2<TranscodeType> implements Cloneable {
  public GlideRequest(c.c.a.c_2 glide, c.c.a.k_2 requestManager,
      Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public j_2 a(d_2 requestListener) {
    // A null listener is ignored. The list is created on the first listener, and listeners are
    // kept in call order, duplicates included.
    if (requestListener != null) {
      if (J == null) {
        J = new ArrayList<>();
      }
      J.add(requestListener);
    }
    return this;
  }

  @Override
  public j_2 a_6(a_2 options) {
    return (GlideRequest) super.a_6(options);
  }

  /**
   * Routed to a_6 rather than super.a, so both option entry points take the same path and return
   * this builder type.
   */
  @Override
  public a_2 a(a_2 options) {
    return (GlideRequest) super.a_6(options);
  }

  @Override
  public j_2 a(j_2 thumbnailRequest) {
    // Replaces any thumbnail request set earlier; only the last one is kept.
    K = thumbnailRequest;
    return this;
  }

  @Override
  public j_2 a(Object o) {
    I = o;
    M = true;
    return this;
  }

  @Override
  public j_2 a(String o) {
    I = o;
    M = true;
    return this;
  }

  @Override
  public GlideRequest<TranscodeType> clone() {
    // The cast holds because every builder made by GlideRequests is a GlideRequest.
    return (GlideRequest) super.clone();
  }

  @Override
  public a_2 c() {
    return (GlideRequest) super.c();
  }


  @Override
  public a_2 g() {
    return (GlideRequest) super.g();
  }


  @Override
  public a_2 e() {
    return (GlideRequest) super.e();
  }


  @Override
  public a_2 f() {
    return (GlideRequest) super.f();
  }


  @Override
  public a_2 a(k_2 diskCacheStrategy) {
    return (GlideRequest) super.a(diskCacheStrategy);
  }


  @Override
  public a_2 b(boolean skipMemoryCache) {
    return (GlideRequest) super.b(skipMemoryCache);
  }


  @Override
  public a_2 a(Class decodeClass) {
    return (GlideRequest) super.a(decodeClass);
  }


  @Override
  public a_2 a(
      c.c.a.o.l_2 transformation) {
    // Same required-transformation path as GlideRequestOptions, bypassing super.
    return (GlideRequest) a(transformation, /*isRequired=*/ true);
  }


  @Override
  public a_2 a(l_2 strategy) {
    return (GlideRequest) super.a(strategy);
  }


  @Override
  public a_2 b(int placeholderId) {
    return (GlideRequest) super.b(placeholderId);
  }


  @Override
  public a_2 a(int errorId) {
    return (GlideRequest) super.a(errorId);
  }


  @Override
  public a_2 a(int overrideWidth, int overrideHeight) {
    return (GlideRequest) super.a(overrideWidth, overrideHeight);
  }


  @Override
  public a_2 a(g_2 priority) {
    return (GlideRequest) super.a(priority);
  }


  @Override
  public a_2 a(
      c.c.a.o.g_2 option, Object value) {
    return (GlideRequest) super.a(option, value);
  }


  @Override
  public a_2 a(f_2 key) {
    return (GlideRequest) super.a(key);
  }


  @Override
  public a_2 a(boolean isCacheable) {
    return (GlideRequest) super.a(isCacheable);
  }

  @Override
  public j_2 a(c.c.a.l_2 transitionOptions) {
    // Ignores the superclass result and returns this, so the chain stays on this builder.
    super.a(transitionOptions);
    return this;
  }
}
