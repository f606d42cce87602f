/*
 * An empty view model, which gets all its behaviour from BaseViewModel.
 */
package com.talbevia.live.activity.main.homepage

import android.app.Application

import com.quararen.frame.mvvm.architecture.BaseViewModel

class HomePageViewModel(application: Application) : BaseViewModel(application) {}
