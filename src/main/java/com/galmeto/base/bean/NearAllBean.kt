package com.galmeto.base.bean

import java.io.Serializable

/** Nearby page: users live now (header grid) and the others (list). */
class NearAllBean : Serializable {
    var online_list: ArrayList<NearbyModel> = ArrayList()
    var offline_list: ArrayList<NearbyModel> = ArrayList()
}
