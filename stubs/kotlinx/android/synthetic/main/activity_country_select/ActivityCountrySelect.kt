// Stand-in for the kotlin-android-extensions plugin's synthetic views of layout activity_country_select (the plugin
// is not usable with this Kotlin): each property is the activity's view of the same id.
package kotlinx.android.synthetic.main.activity_country_select

import android.app.Activity
import android.support.v7.widget.Toolbar
import com.calmevel.android.swellpro.R
import me.yokeyword.indexablerv.IndexableLayout

/**
 * Each read calls findViewById anew with no view cache as the plugin keeps, and a missing id
 * throws here where the plugin gives null.
 */
val Activity.mToolbar: Toolbar get() = findViewById<Toolbar>(R.id.mToolbar)!!
val Activity.indexableLayout: IndexableLayout get() = findViewById<IndexableLayout>(R.id.indexableLayout)!!
