package com.galmeto.base.dialog.lifecycledialog.gravity;

/** Where a dialog sits: centred, at the bottom at full width, or filling the screen height. */
public enum GravityEnum {
    Center, Bottom, HeightFullScreen
}
