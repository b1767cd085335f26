package com.ixravia.appbase.entity

/**
 * One HTTP header or parameter.
 */
data class NameValuePair(val name: String, val value: String)
