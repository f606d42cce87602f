/*
 * Persists a dark or normal mode flag as an int in shared preferences and reads it back as a
 * boolean.
 */
package com.galmeto.base.utils;

import com.quararen.ut.SpUtil;

import timber.log.Timber;

public class DarkModeManager {
    //1夜间
    //0日间
    public static int DARK_MODE = 1;
    public static int NORMAL_MODE = 0;

    public static void saveDarkMode(int mode){
        SpUtil.get("dark_mode").saveData("dark", mode);
    }

    /**
     * An unsaved key yields NORMAL_MODE, so the result is false; any saved value other than
     * DARK_MODE, such as 2, also gives false.
     */
    public static boolean isDarkMode(){
        SpUtil s = SpUtil.get("dark_mode");
        if(s==null){
            Timber.d("s == null");
            return false;
        }
        int mode = s.readInt("dark",NORMAL_MODE);
        return mode == DARK_MODE;
    }

}
