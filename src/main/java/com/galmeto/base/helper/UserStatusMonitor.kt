/*
 * Holds one shared list of login-state listeners and forwards each login, logout or account-switch
 * event to every registered listener in the order they were added.
 */
package com.galmeto.base.helper

import com.galmeto.base.bean.LoginModel

object UserStatusMonitor {
    val mUserStatusListeners = ArrayList<UserStatusListener>();

    /**
     * Adding the same listener twice makes it receive each event twice; removing drops one copy.
     */
    fun register(userStatusListener: UserStatusListener,isAdd:Boolean){
        if(isAdd){
            mUserStatusListeners.add(userStatusListener);
        }else{
            mUserStatusListeners.remove(userStatusListener);
        }
    }

    fun disPatchLogin(loginModel:LoginModel){
        mUserStatusListeners.forEach{
            it.onLogin(loginModel);
        }
    }

    fun disPatchLoginOut(){
        mUserStatusListeners.forEach{
            it.onLoginOut();
        }
    }

    fun disPatchSwitch(loginData:LoginModel){
        mUserStatusListeners.forEach{
            it.onSwitch(loginData);
        }
    }

    interface UserStatusListener{
        fun onLogin(loginModel:LoginModel);
        fun onLoginOut();
        fun onSwitch(loginData:LoginModel);
    }
}
