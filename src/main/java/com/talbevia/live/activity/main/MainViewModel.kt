package com.talbevia.live.activity.main

import android.app.Application
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The main screen's view model; the pages it hosts keep their own. */
class MainViewModel(application: Application) : BaseViewModel(application)
