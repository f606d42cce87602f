/*
 * Holds the topic sort keys; TopicDetailsFragment defaults to topicSelectNew and sends the chosen
 * key with every post request.
 */
package com.quararen.moment.dynamic

import android.app.Application
import android.os.Bundle
import com.quararen.frame.mvvm.architecture.BaseViewModel

class TopicDetailsVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    var topicSelect = topicSelectNew

    companion object {
        var topicSelectNew = "new"
        var topicSelectLike = "like"
        var topicSelectHot = "fine"
    }
}
