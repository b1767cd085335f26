/*
 * Error event that pairs the triggering action, handed to EventBase, with an integer error code
 * and, through the second constructor, a text message.
 */
package com.ixravia.appbase.eventbus.event

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

class OldOnErrorEvent : EventBase {

    var error: Int? = null

    var message: String? = null

    /**
     * With this constructor message stays null.
     */
    constructor(action: ActionBase, errorCode: Int) : super(action) {
        this.error = errorCode
    }

    constructor(action: ActionBase, errorCode: Int, message: String) : super(action) {
        this.error = errorCode
        this.message = message
    }

    /**
     * Codes run consecutively from 100 to 108 and are meant for errorCode.
     */
    companion object {
        val CouldNotSaveDataLocally = 100
        val JsonParse = 101
        val ConnectionTimeout = 102
        val ClientProtocol = 103
        val IO = 104
        val Initialize = 105
        val XmlParse = 106
        val CsvParse = 107
        val UnknownException = 108
    }

}
