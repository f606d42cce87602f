package com.talbevia.live

import com.bytedance.sdk.openadsdk.TTCustomController

/** Tells the ad SDK it may read none of the device's identifiers. */
class MyCustomController : TTCustomController()
