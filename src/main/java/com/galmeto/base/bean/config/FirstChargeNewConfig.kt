/*
 * Immutable record holding two image URL strings, a cash amount, an id and a type.
 */
package com.galmeto.base.bean.config

data class FirstChargeNewConfig (

	val button_img : String,
	val cash : Int,
	val id : String,
	val img_url : String,
	val type : String
)
