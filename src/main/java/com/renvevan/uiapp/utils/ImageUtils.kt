/*
 * Loads images into views in three ways: Glide for plain ImageViews, Fresco controllers for
 * SimpleDraweeViews, and direct decoding of bundled asset files. The Fresco methods build an
 * ImageRequest from a parsed URI and pass the view's current controller as the old one, with an
 * optional resize hint. The class holds no state, so callers create a new instance for each call.
 */
package com.renvevan.uiapp.utils

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.widget.ImageView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

import java.io.IOException
import java.io.InputStream

class ImageUtils {


    /**
     * Loads the input as a bitmap with Glide, center-cropped, then wraps it in a circular
     * RoundedBitmapDrawable instead of letting the target set the plain bitmap.
     */
    fun setImageRadius(context: Context, image: ImageView, input: String) {
        Glide.with(context).asBitmap().load(input).centerCrop()
            .into(object : BitmapImageViewTarget(image) {
                override fun setResource(resource: Bitmap?) {
                    val circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.resources, resource)
                    circularBitmapDrawable.isCircular = true
                    image.setImageDrawable(circularBitmapDrawable)
                }
            })
    }

    /**
     * Works like the sized overload with a fixed 350 by 350 resize hint; exceptions raised while
     * building the request are logged under the tag setImage, not thrown.
     */
    fun setImage(simpleDraweeView: SimpleDraweeView, url: String?) {
        try {
            val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(ResizeOptions(350, 350))
                .build()
            // Passing the existing controller as the old one lets Fresco reuse it for the new
            // request.
            val controller = Fresco.newDraweeControllerBuilder().setOldController(
                simpleDraweeView.controller
            ).setImageRequest(imageRequest).build()
            simpleDraweeView.controller = controller
        } catch (e: Exception) {
            Log.e("setImage", " error " + e.message)
        }
    }

    fun setImage(context: Context, image: ImageView, input: Bitmap?) {
        // Sizes the Glide request to the view's current width and height and fits the bitmap
        // inside that box.
        Glide.with(context).load(input).fitCenter().override(image.width, image.height).into(image)

    }

    /**
     * ResizeOptions asks the pipeline to decode near width by height rather than at full source
     * size, which keeps large images small in memory.
     */
    fun setImage(simpleDraweeView: SimpleDraweeView, url: String?, width: Int, height: Int) {
        try {
            val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(ResizeOptions(width, height))
                .build()
            val controller = Fresco.newDraweeControllerBuilder().setOldController(
                simpleDraweeView.controller
            ).setImageRequest(imageRequest).build()
            simpleDraweeView.controller = controller
        } catch (e: Exception) {
            Log.e("setImage", " error " + e.message)
        }
    }

    /**
     * Decodes at full size; unlike the other Fresco overloads, any exception reaches the caller.
     */
    fun setImageWithOutResize(simpleDraweeView: SimpleDraweeView, url: String?) {
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .build()
        val controller = Fresco.newDraweeControllerBuilder().setOldController(
            simpleDraweeView.controller
        ).setImageRequest(imageRequest).build()
        simpleDraweeView.controller = controller
    }


    /**
     * Reads image/ plus imageName from the app's assets and decodes it on the calling thread. If
     * opening fails, the IOException is printed and decoding is given a null stream.
     */
    fun setImage(context: Context, image: ImageView, imageName: String) {
        val assetManager: AssetManager = context.assets
        var istr: InputStream? = null
        try {
            istr = assetManager.open("image/" + imageName)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val bitmap = BitmapFactory.decodeStream(istr)
        // Closes the stream only after decoding has read it.
        istr?.close()
        image.setImageBitmap(bitmap)
    }

}
