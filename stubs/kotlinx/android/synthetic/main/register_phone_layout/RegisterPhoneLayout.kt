// Stand-in for the kotlin-android-extensions plugin's synthetic views of layout register_phone_layout (the plugin
// is not usable with this Kotlin): each property is the activity's view of the same id.
package kotlinx.android.synthetic.main.register_phone_layout

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.calmevel.android.swellpro.R
import com.calmevel.android.swellpro.view.CountDownTextView

/**
 * Every read here runs findViewById again, while the plugin caches views; a missing id throws here
 * but gives null from the plugin.
 */
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.mTabLayout: TabLayout get() = findViewById<TabLayout>(R.id.mTabLayout)!!
val Activity.viewPhone: View get() = findViewById<View>(R.id.viewPhone)!!
val Activity.viewEmail: View get() = findViewById<View>(R.id.viewEmail)!!
val Activity.tvCountry: TextView get() = findViewById<TextView>(R.id.tvCountry)!!
val Activity.mEtPhone: EditText get() = findViewById<EditText>(R.id.mEtPhone)!!
val Activity.mEtEmail: EditText get() = findViewById<EditText>(R.id.mEtEmail)!!
val Activity.mEtPhoneNo: EditText get() = findViewById<EditText>(R.id.mEtPhoneNo)!!
val Activity.mTvSendCode: CountDownTextView get() = findViewById<CountDownTextView>(R.id.mTvSendCode)!!
val Activity.mEtSetPwd: EditText get() = findViewById<EditText>(R.id.mEtSetPwd)!!
