/*
 * Shows either the user's joined family name or a join form, chosen from the cached user info's
 * family name, and sends the typed join code to FamilyViewModel. The OK button is enabled only
 * while the code field holds text. observeLiveData registers nothing, so this screen does not
 * react to the join result beyond the view model's own toasts.
 */
package com.galmeto.moudule.user.family

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hapi.addiction.NoMenuEditText
import com.galmeto.base.BaseActivity
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R

@com.alibaba.android.arouter.facade.annotation.Route(path = "/userCenter/MyFamily")
class MyFamilyActivity:BaseActivity<FamilyViewModel>(){

    override fun observeLiveData() {
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_my_family_actvity
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("我的家族")
        val familyname = UserInfoManager.getUserInfo()?.familyname
        // A null or empty family name counts as not joined, so clToJoin is shown and clJoined
        // hidden; any non-empty name swaps both and fills tvJoined.
        val joined = !TextUtils.isEmpty(familyname)
        findViewById<ConstraintLayout>(R.id.clToJoin).visibility = if (joined) View.GONE else View.VISIBLE
        findViewById<ConstraintLayout>(R.id.clJoined).visibility = if (joined) View.VISIBLE else View.GONE
        familyname?.let { findViewById<TextView>(R.id.tvJoined).text = it }

        findViewById<NoMenuEditText>(R.id.etJoinCode).addTextChangedListener( object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    // Re-evaluated after every edit, so deleting the last character disables the
                    // button again.
                    findViewById<Button>(R.id.btOK).isEnabled = s.length > 0
                }
            }

        })

        findViewById<Button>(R.id.btOK).setOnClickListener {
            val code = findViewById<NoMenuEditText>(R.id.etJoinCode).text.toString()
            viewModel.joinfamily(code)
        }
    }
}
