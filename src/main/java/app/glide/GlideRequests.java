package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that creates {@link GlideRequest} builders and keeps
 * its default options as {@link GlideRequestOptions}.
 */
public class GlideRequests extends RequestManager {
  public GlideRequests(Glide glide, Lifecycle lifecycle,
      RequestManagerTreeNode requestManagerTreeNode, Context context) {
    super(glide, lifecycle, requestManagerTreeNode, context);
  }

  @Override
  public void setRequestOptions(RequestOptions toSet) {
    // Options that already have the right type are stored as they are. Any other options are
    // copied into a new GlideRequestOptions, so stored defaults always have that type.
    if (toSet instanceof GlideRequestOptions) {
      super.setRequestOptions((GlideRequestOptions) toSet);
    } else {
      super.setRequestOptions(new GlideRequestOptions().apply(toSet));
    }
  }

  @Override
  public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
    // Every builder is a GlideRequest, which the casts in asBitmap(), asDrawable() and load(String) rely on.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest) super.asBitmap();
  }

  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest) super.asDrawable();
  }

  @Override
  public GlideRequest<Drawable> load(String model) {
    // A string model is always loaded through the Drawable builder.
    return (GlideRequest) super.load(model);
  }
}
