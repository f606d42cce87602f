/*
 * Tracks which tab of the moment page is shown and publishes it through two LiveData fields for
 * the UI to observe. It also pauses or resumes the shared list video player from ListEngineManager
 * as the user moves between tabs. changePage handles the inner tab switch; mainPageChage handles
 * the outer position switch.
 */
package com.quararen.moment.dynamic

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.hapi.player.video.list.ListEngineManager
import com.quararen.frame.mvvm.architecture.BaseViewModel

class DynamicPageVm(application: Application) :
    BaseViewModel(application) {
    /**
     * True after changePage(1) or mainPageChage(0); false after changePage with any other value or
     * a nonzero main position.
     */
    val pageLiveData by lazy { MutableLiveData<Boolean>() }
    val changeIndicationColor by lazy { MutableLiveData<Int>() }
    //页面获取返回
    var lastPage = 0
        private set
    /**
     *处理最新or关注和视频返回：
     *   关注和视频返回 （isVideoPage == 1视频，0关注） 变化标题、底部指示器，并暂停正在播放的视频
     */
    fun changePage(isVideoPage: Int) {
        // Example: changePage(1) gives lastPage 1, pageLiveData true, indicator 1; changePage(0)
        // gives 0, false, 0.
        lastPage = isVideoPage
        pageLiveData.value = isVideoPage == 1
        changeIndicationColor.value = isVideoPage
        if (ListEngineManager.getCurrentVideoPlayer() != null && ListEngineManager.getCurrentVideoPlayer()!!.isPlaying()) {
            ListEngineManager.getCurrentVideoPlayer()?.pause()
        }
    }

    /*
    * 处理首页和 最新or关注 返回：影响视频是否暂停、更新页面状态
    * */
    fun mainPageChage(position: Int) {
        if (position == 0) {
            if (ListEngineManager.getCurrentVideoPlayer() != null && ListEngineManager.getCurrentVideoPlayer()!!
                    .isPaused()
            ) {
                ListEngineManager.getCurrentVideoPlayer()?.resume()
            }
            pageLiveData.value = true
        } else {
            if (ListEngineManager.getCurrentVideoPlayer() != null && ListEngineManager.getCurrentVideoPlayer()!!.isPlaying()) {
                ListEngineManager.getCurrentVideoPlayer()?.pause()
            }
            // Only emits false when currently true, so observers are not notified again when it is
            // already false or unset.
            if (pageLiveData.value == true) {
                pageLiveData.value = false
            }
        }
    }

}
