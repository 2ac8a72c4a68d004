/*
 * Supplies the pages of an image pager, one page per Media entry. Each page is inflated, added to
 * the container and then filled by its type. An "image" entry loads its url formatted into a
 * string resource. A "video" entry shows a play button that opens the player activity with the
 * entry's remoteKey, and loads a preview built from that key. The page view is also the key
 * object, so destroyItem removes it and isViewFromObject compares the two.
 */
package com.evrovia.allpointsrewards.view.rewardDetail.pager

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.evrovia.allpointsrewards.view.launcher.PlayerViewDemoActivity
import com.evrovia.allpointsrewards.view.rewardDetail.Media
import com.evrovia.forward.R
import com.squareup.picasso.Picasso

class RewardImagePagerAdapter(private val context: Context, private val media: Array<Media>) : PagerAdapter() {

    override fun getCount(): Int {
        return media.size
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_reward_image, collection, false)
        // The page has to be added to the container here, because the pager does not add it.
        collection.addView(view)
        media[position].run {
            var imageUrl = ""
            when (type) {
                "image" -> {
                    imageUrl = String.format(context.getString(R.string.imageUrl), url)
                }
                "video" -> {
                    view.findViewById<View>(com.evrovia.allpointsrewards.R.id.playButton).run {
                        visibility = View.VISIBLE
                        setOnClickListener {
                            val intent = Intent(this@RewardImagePagerAdapter.context, PlayerViewDemoActivity::class.java)
                            intent.putExtra("VideoUrl", remoteKey)
                            this@RewardImagePagerAdapter.context.startActivity(intent)
                        }
                    }
                    imageUrl = String.format(context.getString(R.string.youtube_preview_image), remoteKey)
                }

            }

            // Any other type leaves imageUrl empty, so no image is loaded and the page stays
            // blank.
            if (imageUrl.isNotEmpty()) {
                Picasso.with(context)
                        .load(imageUrl)
                        .into(view.findViewById<ImageView>(com.evrovia.allpointsrewards.R.id.reward_image))
            }

        }
        return view
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

}
