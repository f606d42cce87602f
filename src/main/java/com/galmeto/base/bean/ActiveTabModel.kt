package com.galmeto.base.bean

import java.io.Serializable

/**
 * One column of the activity page. No screen reads its fields yet.
 */
class ActiveTabModel : Serializable
