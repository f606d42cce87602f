package com.galmeto.base.bean

import java.io.Serializable

/** Recommended-city reply; no caller reads its fields. */
class SelectCityBean : Serializable
