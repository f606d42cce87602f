package com.galmeto.base.service.gift

import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.NewGiftModel
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.bean.SendGiftBean
import com.galmeto.base.bean.UsePropResult
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/**
 * Gift panel requests: gift lists, buying outside a room and using a prop.
 * Each method returns a SimpleDataSource stream over one GiftService request.
 */
open class GiftReposity : BaseReposity<GiftService>() {

    fun allgrab(uid: Int, anchorId: String, type: String): Observable<NewGiftModel> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.allgrab(uid, anchorId, type).filterHttpCode() }
        ).startFetchData()
    }

    fun otherGrabList(uid: Int): Observable<GiftModel> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.otherGrabList(uid).filterHttpCode() }
        ).startFetchData()
    }

    fun kmvideobuygrab(live_type: String, uid: Int, to_user: String, id: String, authid: String): Observable<GiftAnimationModel> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.kmvideobuygrab(live_type, uid, to_user, id, authid).filterHttpCode() }
        ).startFetchData()
    }

    fun useprop(uid: Int, roomId: String, prid: Int, choose: String): Observable<UsePropResult> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.useprop(uid, roomId, prid, choose).filterHttpCode() }
        ).startFetchData()
    }

    /** Sends num of gift id from the room of anchorId to to_user (comma-separated uids), paid in coins. */
    fun sendgrab(uid: Int, anchorId: String, to_user: String, id: String, num: Int): Observable<SendGiftBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.sendgrab(uid, anchorId, to_user, id, num).filterHttpCode() }
        ).startFetchData()
    }

    /** The user's backpack. */
    fun rucksack(uid: Int): Observable<List<PackbackPropModel>> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.rucksack(uid).listFilterHttpCode() }
        ).startFetchData()
    }

    /** Sends num of the backpack gift grab_id to to_user (comma-separated uids), taken from the backpack. */
    fun sendrucksack(uid: Int, anchorId: String, to_user: String, grab_id: String, num: Int): Observable<SendGiftBean> {
        return SimpleDataSource(
                dataSourceRemote = { apiService.sendrucksack(uid, anchorId, to_user, grab_id, num).filterHttpCode() }
        ).startFetchData()
    }
}
