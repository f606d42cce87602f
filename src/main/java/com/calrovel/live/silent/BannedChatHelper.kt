/*
 * Tracks whether the current user is barred from chatting and counts the remaining ban time down
 * for registered listeners. checkIsForbidden loads the ban record, resets the shared state and
 * starts an RxJava interval. The interval ticks hourly while more than an hour is left, then
 * restarts itself ticking each minute, with minuteOffset holding the hours already counted. Each
 * tick reaches every BannedChangeListener on the main thread, and isBanned clears when the minute
 * count hits zero.
 */
package com.calrovel.live.silent

import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.BannedTalkBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.guild.GuildReposity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class BannedChatHelper private constructor(){

     companion object{
         val instance : BannedChatHelper get() = Holder.unique
         /**
          * Formats raw seconds with the rule the countdown uses: above 3600 it rounds up to hours,
          * otherwise up to minutes, so 3700 gives "2小时" and exactly 3600 gives "60分钟".
          */
         fun getTimeUnitStr(leftTime: Int) :String{
             val timeUnit = if (leftTime>3600){
                 TimeUnit.HOURS
             }else{
                 TimeUnit.MINUTES
             }
             if (TimeUnit.HOURS == timeUnit){
                 return Math.ceil(leftTime/3600.0).toInt().toString()+"小时"
             }
             return Math.ceil(leftTime/60.0).toInt().toString()+"分钟"

         }
     }

     private object Holder{ val unique = BannedChatHelper()}

     private var timer: Disposable? =null
     // Seconds already counted down in whole hours before the minute countdown starts.
     private var minuteOffset: Long = 0L
     private var bannedTalkBean: BannedTalkBean? = null

     @Volatile
     var isBanned : Boolean= false
         private set

     /**
      * Copy-on-write, so listeners can register or unregister from inside onTimeChange without
      * breaking the loop; adding the same listener twice keeps both entries.
      */
     private val listeners = CopyOnWriteArrayList<BannedChangeListener>()

     /**
      * Null only before a ban record has been loaded, in which case the instance getTimeUnitStr
      * falls back to the minute label.
      */
     private fun getTimeUnit() : TimeUnit?{
         val leftTime = bannedTalkBean?.left_time
         if (leftTime==null){
             return null
         }
         return  if (leftTime>3600){
             TimeUnit.HOURS
         }else{
             TimeUnit.MINUTES
         }
     }

     fun getTimeUnitStr() :String{
         if (getTimeUnit() == TimeUnit.HOURS){
             return "小时"
         }
         return "分钟"
     }

     /**
      * 检测是否被禁言
      */
     fun checkIsForbidden(){
         ReposityManager.get().getRepo(GuildReposity::class.java).checkIsForbidden(UserInfoManager.getUserId().toString()).subscribe({
                 it ?: return@subscribe
                 bannedTalkBean = it
                 minuteOffset = 0L
                 isBanned = it.is_forbidden
                 // The timer starts whether or not is_forbidden is set; left_time alone picks
                 // hourly or minute ticks.
                 startBannedTimer(getTimeUnit()!!)
         }) { it.printStackTrace() }
     }

    private fun startBannedTimer(timeUnit:TimeUnit) {
        stopBannedTimer()
        // interval emits tick 0 at once, then one per unit, and map turns each tick into units
        // left, rounded up: with left_time 7300 the hour ticks give 3, 2, then 1, which switches
        // to minutes.
        timer = Observable.interval(0,1,timeUnit).map{
            val bannedBean = bannedTalkBean?: return@map it.toInt()
             return@map if (TimeUnit.HOURS == timeUnit){
                Math.ceil(((bannedBean.left_time-it*3600)/3600.0)).toInt()
            }else{
                Math.ceil(((bannedBean.left_time-minuteOffset-it*60)/60.0)).toInt()
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (TimeUnit.HOURS == timeUnit){
                if (it<=1){
                    // Subtracts the whole hours already counted: for 7300, (3 - 1) * 3600 = 7200,
                    // so the minute timer starts at ceil(100 / 60) = 2 and reaches 0 two ticks
                    // later. Listeners skip this hourly tick and hear the minute timer's immediate
                    // first tick instead.
                    minuteOffset = bannedTalkBean?.let { bean -> (Math.ceil(bean.left_time/3600.0).toLong()-1)*3600 } ?: 0L
                    startBannedTimer(TimeUnit.MINUTES)
                    return@subscribe
                }
            }else{
                if(it<=0){
                    isBanned = false
                    stopBannedTimer()
                    LogUtil.tag("BannedChatHelper").e("banned finish")
                }else{
                    LogUtil.tag("BannedChatHelper").e("banned time refresh $it $timeUnit")
                }
            }
            listeners.forEach{listener->
                listener.onTimeChange(it,timeUnit,isBanned)
            }
        }
    }

     fun stopBannedTimer() {
        timer?.dispose()
        timer = null
    }

     interface BannedChangeListener{
        fun onTimeChange(leftTime:Int,unit:TimeUnit,isBanned:Boolean)
    }

     fun regist(listener: BannedChangeListener,regist:Boolean){
        if (regist){
            listeners.add(listener)
        }else{
            listeners.remove(listener)
        }
    }

}
