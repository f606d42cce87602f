/* Stand-in for the log upload to Tencent COS cloud storage (a vendor service that can't be had here): it lists the
   log files that would be uploaded. */
package com.tortenex.cos;

import android.content.Context;
import android.util.Log;

import com.quararen.ut.constans.FileConstants;

import java.io.File;

public class TortenexCosManager {
    public static void putTXCOS(Context context, String uid, boolean all) {
        File[] logs = new File(FileConstants.CACHE_LOG_DIR).listFiles();
        Log.i("TortenexCosManager", "upload of " + (logs == null ? 0 : logs.length) + " log files for " + uid + " skipped: no COS here");
    }
}
