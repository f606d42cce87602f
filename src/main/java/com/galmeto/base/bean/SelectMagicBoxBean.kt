package com.galmeto.base.bean

import java.io.Serializable

/** Argument of the magic-box selection dialog. */
class SelectMagicBoxBean : Serializable
