// Stand-in for the kotlin-android-extensions plugin's synthetic views of layout activity_login2 (the plugin is not
// usable with this Kotlin): each property is the activity's view of the same id.
package kotlinx.android.synthetic.main.activity_login2

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.widget.EditText
import com.calmevel.android.swellpro.R

/**
 * Uncached lookup that throws on a missing id, where the plugin caches the view and gives null.
 */
val Activity.mToolBar: Toolbar get() = findViewById<Toolbar>(R.id.mToolBar)!!
val Activity.mEtPhoneNo: EditText get() = findViewById<EditText>(R.id.mEtPhoneNo)!!
val Activity.mEtPassword: EditText get() = findViewById<EditText>(R.id.mEtPassword)!!
