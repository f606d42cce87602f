/*
 * Shows a test screen from activity_game_test whose button has an empty click handler, and
 * observes no LiveData.
 */
package com.quararen.game

import android.os.Bundle
import android.widget.Button
import com.quararen.game.luckypan.LuckyPanViewModel
import com.galmeto.base.BaseActivity

class GameTestActivity : BaseActivity<LuckyPanViewModel>() {
    override fun requestLayoutId(): Int {
        return R.layout.activity_game_test
    }

    override fun observeLiveData() {

    }

    override fun setViewData(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.button).apply {
            setOnClickListener {
            }
        }

    }

}
