/*
 * Shows an indexed country list from locale-specific string-array resources, with a header group
 * of common entries. Each resource string is split into a UserEntity. Tapping an entry returns its
 * mobile value as the "country_code" extra with result code 1001 and closes the screen.
 */
package com.calmevel.android.swellpro.main.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.calmevel.android.swellpro.BriteVelApp
import com.calmevel.android.swellpro.R
import com.calmevel.android.swellpro.adapter.ContactAdapter
import com.calmevel.android.swellpro.http.modle.entity.UserEntity
import com.calmevel.android.swellpro.main.base.BaseActivity
import kotlinx.android.synthetic.main.activity_country_select.*
import me.yokeyword.indexablerv.IndexableAdapter
import me.yokeyword.indexablerv.SimpleHeaderAdapter

class CountryCodeActivity : BaseActivity() {

    /**
     * Null until initIndexableLayout creates it. The click listener setup dereferences it with !!,
     * so that setup must stay after creation.
     */
    private var adapter: ContactAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_country_select
    }

    /**
     * Tapping the toolbar finishes the screen without setting a result.
     */
    override fun initViews() {
        super.initViews()
        initIndexableLayout()
        mToolbar.setOnClickListener {
            finish()
        }
    }

    private fun initIndexableLayout() {
        indexableLayout.setLayoutManager(LinearLayoutManager(this))

        // 设置Adapter
        adapter = ContactAdapter(this)
        // The header group below reuses this same adapter instance, so the adapter must be created
        // before that group is built.
        indexableLayout.setAdapter(adapter)
        indexableLayout.setOverlayStyle_Center()// 设置居中的IndexOverlay样式

        // 添加数据源
        adapter?.setDatas(loadCountryList())

        // 设置索引列表比较器
        indexableLayout.setCompareMode(0)

        // 添加常用国家数据源
        val commonGroup = SimpleHeaderAdapter(adapter, "*", getString(R.string.in_common_use), loadCommonCountryList())
        indexableLayout.addHeaderAdapter(commonGroup)

            // Callers must check result code 1001. user!! throws if the library passes a null
            // entry.
            adapter!!.setOnItemContentClickListener(object : IndexableAdapter.OnItemContentClickListener<UserEntity> {
            override fun onItemClick(v: View?, originalPosition: Int, currentPosition: Int, user: UserEntity?) {
                var mobile = user!!.mobile
                val intent = Intent()
                intent.putExtra("country_code", mobile)
                setResult(1001, intent)
                finish()
            }
        })
    }

    /**
     * 加载国家名单
     */
    private fun loadCountryList(): List<UserEntity> {
        val data = ArrayList<UserEntity>()
        val app = BriteVelApp.getInstance()
        // A Chinese locale reads countrylist, and any other locale reads countrylistData.
        val countryList = if (app.isChineseLocale()) {
            listOf(*resources.getStringArray(R.array.countrylist))
        }else {
            listOf(*resources.getStringArray(R.array.countrylistData))
        }
        fillUserEntities(countryList,data)
        return data
    }

    /**
     * Each string is split on commas, and the first two parts become the UserEntity arguments:
     * "A,B" gives UserEntity("A", "B"). Parts after the second are ignored. An entry without a
     * comma throws IndexOutOfBoundsException.
     */
    private fun fillUserEntities(countryList: List<String>, data: ArrayList<UserEntity>) {
        val size = countryList.size
        for (i in 0 until size) {
            val s = countryList[i]
            val name = s.split(",")
            data.add(UserEntity(name[0], name[1]))
        }
    }

    private fun loadCommonCountryList(): List<UserEntity> {
        val app = BriteVelApp.getInstance()
        val countryList:List<String>
        // Non-Chinese locales read commonCountrylistEs.
        if (app.isChineseLocale()) {
            countryList = listOf(*resources.getStringArray(R.array.commonCountrylist))
        }else{
            countryList = listOf(*resources.getStringArray(R.array.commonCountrylistEs))
        }
        val data = ArrayList<UserEntity>()
        fillUserEntities(countryList, data)

        return data
    }


}
