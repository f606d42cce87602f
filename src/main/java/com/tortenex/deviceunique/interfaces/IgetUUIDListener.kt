package com.tortenex.deviceunique.interfaces

/** Told the device id once it is known. */
interface IgetUUIDListener {
    fun returnUUID(uuid: String)
}
