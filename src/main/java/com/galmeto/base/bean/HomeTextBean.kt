package com.galmeto.base.bean

import java.io.Serializable

/**
 * A scrolling text of the home page. No screen reads its fields yet.
 */
class HomeTextBean : Serializable
