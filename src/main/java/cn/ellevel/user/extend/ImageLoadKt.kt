package cn.ellevel.user.extend

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.k_2
import com.bumptech.glide.load.o.j_2
import com.bumptech.glide.load.resource.drawable.c_2
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.e_2

/**
 * Requests use the view's context, so Glide binds them to the lifecycle behind that context.
 */
fun ImageView.get(url: String?): k_2<Drawable> {
    return Glide.with(context)
            .a(url)
}

fun ImageView.get(drawable: Drawable?): k_2<Drawable> {
    return Glide.with(context)
            .a(drawable)
}

fun ImageView.get(@DrawableRes integer: Int?): k_2<Drawable> {
    return Glide.with(context).a(integer)
}

fun ImageView.load(url: String?,@DrawableRes placeholder: Int,@DrawableRes error: Int) {
    this.get(url)
            .apply(
                    RequestOptions()
                            .placeholder(placeholder)
                            .dontAnimate()
                            .error(error)
                            .diskCacheStrategy(j_2.a)
            )
            .a(this)
}

fun ImageView.load(drawable: Drawable?,@DrawableRes placeholder: Int,@DrawableRes error: Int) {
    get(drawable).apply(RequestOptions()
            .placeholder(placeholder)
            .dontAnimate()
            .error(error)
            .diskCacheStrategy(j_2.a))
            .a(this)
}

/**
 * Crops to a circle. These circle variants skip the dontAnimate and disk cache strategy that load
 * sets.
 */
fun ImageView.loadCircle(drawable: Drawable?,@DrawableRes placeholder: Int,@DrawableRes error: Int) {
    val requestOptions = RequestOptions.circleCropTransform()
            .placeholder(placeholder)
            .error(error)

    this.get(drawable)
            .apply(requestOptions)
            .a(this)
}

/**
 * A call without thumbnailRes resolves to the three-argument overload above, since Kotlin prefers
 * the candidate that needs no defaults. This one also sets no disk cache strategy.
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

    val requestBuilderThumbnail = c_2.c(thumbnailRes)
    this.get(url)
            .apply(requestOptions)
            .a(requestBuilderThumbnail)
            .a(this)
}

fun ImageView.loadCircle(url: String?,@DrawableRes placeholder: Int,@DrawableRes error: Int) {
    this.get(url)
            .apply(
                    RequestOptions.circleCropTransform()
                            .placeholder(placeholder)
                            .error(error)
            )
            .a(this)
}

fun ImageView.loadCircle(url: String?,placeholder: Drawable?,error: Drawable?) {
    val requestOptions = RequestOptions.circleCropTransform()
            .placeholder(placeholder)
            .error(error)

    get(url)
            .apply(requestOptions)
            .a(this)
}

/**
 * Takes drawables instead of resource ids and, unlike the resource-id version, sets no disk cache
 * strategy.
 */
fun ImageView.load(url: String?,placeholder: Drawable?,error: Drawable?) {
    val requestOptions = RequestOptions()
            .placeholder(placeholder)
            .dontAnimate()
            .error(error)

    this.get(url).apply(requestOptions).a(this)
}

/**
 * borderWidth is given in dp and converted to pixels before the border transform is built.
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
                            .diskCacheStrategy(j_2.a)
                            .transform(
                                    GlideCircleTransformWithBorder(
                                            context,
                                            borderColor,
                                            convertDpToPx(context, borderWidth)
                                    )
                            )
            )
            .a(this)
}

/**
 * radius comes before required parameters, so keeping its default of 10 means passing placeholder
 * and error by name.
 */
fun ImageView.loadRound(url: String?, radius: Int = 10,@DrawableRes placeholder: Int,@DrawableRes error: Int) {
    this.get(url)
            .apply(
                    RequestOptions()
                            .transform(e_2(context, radius, 0, e_2.b_2.ALL))
                            .placeholder(placeholder)
                            .error(error)
            )
            .a(this)
}
