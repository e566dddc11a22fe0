// Stand-in for the kotlin-android-extensions plugin's synthetic views of layout activity_user_info (the plugin is not
// usable with this Kotlin): each property is the activity's view of the same id.
package kotlinx.android.synthetic.main.activity_user_info

import android.app.Activity
import android.widget.TextView
import com.calmevel.android.swellpro.R
import com.facebook.drawee.view.SimpleDraweeView

/**
 * No view cache here and a missing id throws; the plugin caches views and gives null for an absent
 * id.
 */
val Activity.ivAvatar: SimpleDraweeView get() = findViewById<SimpleDraweeView>(R.id.ivAvatar)!!
val Activity.tvVersion: TextView get() = findViewById<TextView>(R.id.tvVersion)!!
val Activity.tvName: TextView get() = findViewById<TextView>(R.id.tvName)!!
val Activity.tvContent: TextView get() = findViewById<TextView>(R.id.tvContent)!!
val Activity.tvCertification: TextView get() = findViewById<TextView>(R.id.tvCertification)!!
