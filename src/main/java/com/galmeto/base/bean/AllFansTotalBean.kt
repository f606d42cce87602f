package com.galmeto.base.bean

import java.io.Serializable

/** The fan group ranking (allList) and the user's own row (selfList). */
class AllFansTotalBean : Serializable {
    var allList: ArrayList<AllListBean> = ArrayList()
    var selfList: AllListBean? = null
}
