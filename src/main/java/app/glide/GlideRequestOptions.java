/*
 * Extends RequestOptions so that chained calls return GlideRequestOptions instead of the base
 * type. GlideRequests wraps any other options it is given in an instance of this class. Most
 * overrides cast what the parent returns. lock() returns this after locking. The class is final
 * and adds no fields.
 */
package app.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls keep returning this class.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

  @Override
  public GlideRequestOptions autoClone() {
    // The cast holds because the parent returns this object or a copy of it, and copies keep this
    // class.
    return (GlideRequestOptions) super.autoClone();
  }

  @Override
  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  @Override
  public GlideRequestOptions lock() {
    // Returns this after the parent locks the options.
    super.lock();
    return this;
  }

  @Override
  public GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @Override
  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  @Override
  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @Override
  public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
    return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
  }

  /**
   * decodeClass sets the resource class the request decodes into.
   */
  @Override
  public GlideRequestOptions decode(Class<?> decodeClass) {
    return (GlideRequestOptions) super.decode(decodeClass);
  }

  @Override
  public GlideRequestOptions downsample(DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  @Override
  public GlideRequestOptions placeholder(int placeholderId) {
    return (GlideRequestOptions) super.placeholder(placeholderId);
  }

  @Override
  public GlideRequestOptions transform(
      com.bumptech.glide.load.Transformation<android.graphics.Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  @Override
  public GlideRequestOptions error(int errorId) {
    return (GlideRequestOptions) super.error(errorId);
  }

  /**
   * The width and height are passed to the parent unchanged.
   */
  @Override
  public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  @Override
  public GlideRequestOptions priority(Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  /**
   * The value's type must match the Option's type parameter Y.
   */
  @Override
  public <Y> GlideRequestOptions set(
      com.bumptech.glide.load.Option<Y> option, Y arg) {
    return (GlideRequestOptions) super.set(option, arg);
  }

  @Override
  public GlideRequestOptions signature(
      Key key) {
    return (GlideRequestOptions) super.signature(key);
  }

  @Override
  public GlideRequestOptions useAnimationPool(boolean flag) {
    return (GlideRequestOptions) super.useAnimationPool(flag);
  }

  @Override
  public GlideRequestOptions apply(BaseRequestOptions<?> options) {
    // Merges the given options into this one and returns the result as this class.
    return (GlideRequestOptions) super.apply(options);
  }

  @Override
  public GlideRequestOptions clone() {
    // Object cloning keeps the runtime class, so the cast holds.
    return (GlideRequestOptions) super.clone();
  }
}
