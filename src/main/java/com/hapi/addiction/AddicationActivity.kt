package com.hapi.addiction

import android.app.Activity
import android.os.Bundle
import android.widget.Toast

/** The real-name check page ("source" tells where it was opened from). The check has no server here: it says so and closes. */
class AddicationActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Toast.makeText(this, "实名认证暂不可用", Toast.LENGTH_SHORT).show()
        finish()
    }
}
