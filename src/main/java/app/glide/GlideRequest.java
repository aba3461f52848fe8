/*
 * Extends Glide's RequestBuilder so that chained calls keep the GlideRequest type. Most overrides
 * cast whatever the parent returns. addListener, thumbnail, both load methods and transition call
 * the parent and return this. The class holds no state of its own, and every option is kept by
 * RequestBuilder.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.util.ArrayList;

/**
 * Request builder whose chained calls keep returning this class.
 *
 * @param <TranscodeType> The type of resource that request will load the image as.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  /**
   * Passes all arguments straight to RequestBuilder. GlideRequests.as creates the builders this
   * way.
   */
  public GlideRequest(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager,
      Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
    // A null listener is skipped, so addListener(null) leaves the builder unchanged and still
    // returns it.
    if (requestListener != null) {
      super.addListener(requestListener);
    }
    return this;
  }

  @Override
  public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> options) {
    // The cast holds only when the parent returns an instance of this class, either this or a copy
    // of it.
    return (GlideRequest) super.apply(options);
  }

  @Override
  public GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
    // Returns this rather than the parent's return value, so the chain goes on with the same
    // builder.
    super.thumbnail(thumbnailRequest);
    return this;
  }

  @Override
  public GlideRequest<TranscodeType> load(Object o) {
    super.load(o);
    return this;
  }

  @Override
  public GlideRequest<TranscodeType> load(String o) {
    super.load(o);
    return this;
  }

  @Override
  public GlideRequest<TranscodeType> clone() {
    // Object cloning keeps the runtime class, so the copy is a GlideRequest too.
    return (GlideRequest) super.clone();
  }

  @Override
  public GlideRequest<TranscodeType> centerCrop() {
    // The adapters call this first in their chains, before placeholder, error and transition.
    return (GlideRequest) super.centerCrop();
  }


  @Override
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    return (GlideRequest) super.optionalCenterCrop();
  }


  @Override
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest) super.optionalFitCenter();
  }


  @Override
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest) super.optionalCenterInside();
  }


  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequest) super.diskCacheStrategy(diskCacheStrategy);
  }


  @Override
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
    return (GlideRequest) super.skipMemoryCache(skipMemoryCache);
  }


  @Override
  public GlideRequest<TranscodeType> decode(Class<?> decodeClass) {
    return (GlideRequest) super.decode(decodeClass);
  }


  @Override
  public GlideRequest<TranscodeType> transform(
      com.bumptech.glide.load.Transformation<android.graphics.Bitmap> transformation) {
    return (GlideRequest) super.transform(transformation);
  }


  @Override
  public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
    return (GlideRequest) super.downsample(strategy);
  }


  @Override
  public GlideRequest<TranscodeType> placeholder(int placeholderId) {
    // Takes a drawable resource id, shown while the image loads.
    return (GlideRequest) super.placeholder(placeholderId);
  }


  @Override
  public GlideRequest<TranscodeType> error(int errorId) {
    // Takes a drawable resource id, shown when the load fails.
    return (GlideRequest) super.error(errorId);
  }


  @Override
  public GlideRequest<TranscodeType> override(int overrideWidth, int overrideHeight) {
    return (GlideRequest) super.override(overrideWidth, overrideHeight);
  }


  @Override
  public GlideRequest<TranscodeType> priority(Priority priority) {
    return (GlideRequest) super.priority(priority);
  }


  @Override
  public <Y> GlideRequest<TranscodeType> set(
      com.bumptech.glide.load.Option<Y> option, Y value) {
    // Typed option: the value's type must match the Option's type parameter Y.
    return (GlideRequest) super.set(option, value);
  }


  @Override
  public GlideRequest<TranscodeType> signature(Key key) {
    return (GlideRequest) super.signature(key);
  }


  @Override
  public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
    return (GlideRequest) super.useAnimationPool(flag);
  }

  @Override
  public GlideRequest<TranscodeType> transition(com.bumptech.glide.TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    // Returns this after setting the transition, as the adapters do with a cross-fade.
    super.transition(transitionOptions);
    return this;
  }
}
