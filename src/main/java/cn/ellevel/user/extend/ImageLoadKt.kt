/*
 * Wraps Glide as ImageView extensions. The get overloads start a request from a URL, a drawable or
 * a resource id. Each load variant then adds RequestOptions for placeholder, error image, caching
 * and shape, and puts the result into the same view. The variants differ by crop (circle, bordered
 * circle, rounded corners), by disk cache strategy and by whether the target is the view itself or
 * a custom target.
 */
package cn.ellevel.user.extend

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Returns the builder unstarted so the helpers below can add options and a target; nothing loads
 * until into is called.
 */
fun ImageView.get(url: String?): RequestBuilder<Drawable> {
    return Glide.with(context)
            .load(url)
}

fun ImageView.get(drawable: Drawable?): RequestBuilder<Drawable> {
    return Glide.with(context)
            .load(drawable)
}

/**
 * Also used by the thumbnail overload of load; a null id is passed to Glide as is.
 */
fun ImageView.get(@DrawableRes integer: Int?): RequestBuilder<Drawable> {
    return Glide.with(context).load(integer)
}

/**
 * A three-argument call resolves here rather than to the four-parameter overload below, since
 * Kotlin prefers the candidate that needs no default value. DiskCacheStrategy.ALL keeps both
 * source and transformed data on disk.
 */
fun ImageView.load(url: String?,@DrawableRes placeholder: Int,@DrawableRes error: Int) {
    this.get(url)
            .apply(
                    RequestOptions()
                            .placeholder(placeholder)
                            .dontAnimate()
                            .error(error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
            )
            .into(this)
}

/**
 * Same options as the URL version, for a drawable the caller already holds.
 */
fun ImageView.load(drawable: Drawable?,@DrawableRes placeholder: Int,@DrawableRes error: Int) {
    get(drawable).apply(RequestOptions()
            .placeholder(placeholder)
            .dontAnimate()
            .error(error)
            .diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(this)
}

/**
 * circleCropTransform crops to a circle; unlike load, no dontAnimate and no disk strategy are set,
 * so Glide's defaults apply.
 */
fun ImageView.loadCircle(drawable: Drawable?,@DrawableRes placeholder: Int,@DrawableRes error: Int) {
    val requestOptions = RequestOptions.circleCropTransform()
            .placeholder(placeholder)
            .error(error)

    this.get(drawable)
            .apply(requestOptions)
            .into(this)
}

/**
 * thumbnailRes 0 means no thumbnail; any other value is loaded as a resource and shown until the
 * url image is ready. No disk strategy is set here.
 */
fun ImageView.load(
        url: String?,
        @DrawableRes placeholder: Int,
        @DrawableRes error: Int,
        thumbnailRes: Int = 0
) {

    val requestOptions = RequestOptions()
            .placeholder(placeholder)
            .dontAnimate()
            .error(error)

    // RequestBuilder.thumbnail accepts null as no thumbnail, so the 0 case needs no separate
    // branch.
    val requestBuilderThumbnail = if (thumbnailRes != 0) this.get(thumbnailRes) else null
    this.get(url)
            .apply(requestOptions)
            .thumbnail(requestBuilderThumbnail)
            .into(this)
}

/**
 * Resource-id counterpart of the drawable loadCircle above, with the same circle crop and no disk
 * strategy.
 */
fun ImageView.loadCircle(url: String?,@DrawableRes placeholder: Int,@DrawableRes error: Int) {
    this.get(url)
            .apply(
                    RequestOptions.circleCropTransform()
                            .placeholder(placeholder)
                            .error(error)
            )
            .into(this)
}

/**
 * Same circle crop, but placeholder and error are drawables rather than resource ids.
 */
fun ImageView.loadCircle(url: String?,placeholder: Drawable?,error: Drawable?) {
    val requestOptions = RequestOptions.circleCropTransform()
            .placeholder(placeholder)
            .error(error)

    get(url)
            .apply(requestOptions)
            .into(this)
}

/**
 * Drawable-based counterpart of the first load, without the disk cache setting.
 */
fun ImageView.load(url: String?,placeholder: Drawable?,error: Drawable?) {
    val requestOptions = RequestOptions()
            .placeholder(placeholder)
            .dontAnimate()
            .error(error)

    this.get(url).apply(requestOptions).into(this)
}

/**
 * borderWidth is given in dp and converted to pixels by convertDpToPx before it reaches
 * GlideCircleTransformWithBorder; borderColor is passed unchanged.
 */
fun ImageView.loadCircleBorad(
        url: String?,
        borderColor: Int,
        borderWidth: Int,
        @DrawableRes placeholder: Int,
        @DrawableRes error: Int) {

    get(url)
            .apply(
                    RequestOptions()
                            .error(error)
                            .placeholder(placeholder)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(
                                    GlideCircleTransformWithBorder(
                                            context,
                                            borderColor,
                                            convertDpToPx(context, borderWidth)
                                    )
                            )
            )
            .into(this)
}

/**
 * radius goes to RoundedCornersTransformation with margin 0 and all corners. Because radius has a
 * default but required parameters follow it, callers must name placeholder and error to leave
 * radius out.
 */
fun ImageView.loadRound(url: String?, radius: Int = 10,@DrawableRes placeholder: Int,@DrawableRes error: Int) {
    this.get(url)
            .apply(
                    RequestOptions()
                            .transform(RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL))
                            .placeholder(placeholder)
                            .error(error)
            )
            .into(this)
}

/**
 * Image codes change behind the same URL, so this skips both caches.
 */
fun ImageView.loadUncached(url: String?, placeholder: Drawable?, error: Drawable?) {
    get(url).apply(RequestOptions()
            .placeholder(placeholder)
            .error(error)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE))
            .into(this)
}

/**
 * Keeps the downloaded file on disk, so an ad shown again needs no new download.
 */
fun ImageView.loadStoreImage(url: String?, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
    get(url).apply(RequestOptions()
            .placeholder(placeholder)
            .error(error)
            .diskCacheStrategy(DiskCacheStrategy.DATA))
            .into(this)
}

/**
 * Loads the picture at its own size rather than the view's, for views that wrap their content.
 */
fun ImageView.requestDrawable(url: String?, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
    get(url).apply(RequestOptions().placeholder(placeholder).error(error))
            .into(object : CustomTarget<Drawable>() {
                // Each callback forwards its drawable to the view, so the placeholder shows at
                // start, the error image on failure and the result on success.
                override fun onLoadStarted(placeholder: Drawable?) = setImageDrawable(placeholder)

                override fun onLoadFailed(errorDrawable: Drawable?) = setImageDrawable(errorDrawable)

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = setImageDrawable(resource)

                // Glide may reuse the resource after clearing, so the view must stop showing it;
                // setting the placeholder replaces it.
                override fun onLoadCleared(placeholder: Drawable?) = setImageDrawable(placeholder)
            })
}
