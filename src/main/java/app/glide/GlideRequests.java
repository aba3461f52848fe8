package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import c.c.a.j_2;
import c.c.a.k_2;
import c.c.a.p.h_2;
import c.c.a.p.m_2;
import c.c.a.s.e_2;

/**
 * Request manager that creates {@link GlideRequest} builders and keeps
 * its default options as {@link GlideRequestOptions}.
 */
public class GlideRequests extends k_2 {
  public GlideRequests(c.c.a.c_2 glide, h_2 lifecycle,
      m_2 requestManagerTreeNode, Context context) {
    super(glide, lifecycle, requestManagerTreeNode, context);
  }

  @Override
  public void a(e_2 toSet) {
    // Options that already have the right type are stored as they are. Any other options are
    // copied into a new GlideRequestOptions, so stored defaults always have that type.
    if (toSet instanceof GlideRequestOptions) {
      super.a((GlideRequestOptions) toSet);
    } else {
      super.a(new GlideRequestOptions().a(toSet));
    }
  }

  @Override
  public j_2 a(Class resourceClass) {
    // Every builder is a GlideRequest, which the casts in b(), c() and a(String) rely on.
    return new GlideRequest<>(d, this, resourceClass, e);
  }

  @Override
  public j_2 b() {
    return (GlideRequest) a(Bitmap.class).a_6(k_2.o);
  }

  @Override
  public j_2 c() {
    return (GlideRequest) a(Drawable.class);
  }

  @Override
  public j_2 a(String model) {
    // A string model is always loaded through the Drawable builder.
    return (GlideRequest) c().a(model);
  }
}
