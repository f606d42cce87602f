/** Stand-in for the LiteAV player SDK (vendor only, native): player events; the stand-in sends none. */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
