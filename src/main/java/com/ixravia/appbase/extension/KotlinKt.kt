package com.ixravia.appbase.extension

/**
 * A more functional and clean approach to null verifications
 * @param T: The type of the optional data to be verified
 * @param R: The function return data
 * @param checkNullability: The optional data to be verified
 * @param whenIsNullCallback: Block to be executed when checkNullability is null (or the not-null block yields null), method yielding R
 * @param whenIsNotNullCallback: Block to be executed when checkNullability is not null, and yields R with the input T optional data
 */
fun <T, R> whenNullOrNot(checkNullability: T?, whenIsNullCallback: () -> R, whenIsNotNullCallback: (T) -> R): R =
    checkNullability?.let(whenIsNotNullCallback) ?: whenIsNullCallback()

/**
 * A more functional and clean approach to null verifications
 * @param T: The type of the optional data to be verified
 * @param R: The function return data
 * @param checkNullability: The optional data to be verified
 * @param whenIsNotNullCallback: Block to be executed when checkNullability is not null, and yields R with the input T optional data
 */
fun <T, R> whenNotNull(checkNullability: T?, whenIsNotNullCallback: (T) -> R): R? =
    checkNullability?.let(whenIsNotNullCallback)

/**
 * A more functional and clean approach to null/empty verifications
 * @param T: The optional list data to be verified
 * @param dataCallback: Block to be executed when the list is not null and not empty with no result returned
 * @param nullOrEmptyCallback: Block to be executed when the list is null or empty with no result returned
 */
fun <T> List<T>?.hasData(nullOrEmptyCallback: () -> Unit = {}, dataCallback: (List<T>) -> Unit) {
  // isNullOrEmpty smart-casts this to non-null, so dataCallback only ever gets a non-empty list.
  // By default nothing runs otherwise.
  if(this.isNullOrEmpty()) nullOrEmptyCallback() else dataCallback(this)
}

fun <T> hasData(list: List<T>?, hasDataCallback: (List<T>) -> Unit, hasNoDataCallback: () -> Unit = {}) = list.hasData(hasNoDataCallback, hasDataCallback)

/**
 * Returns the current list, or if null, a new empty mutable list of type T
 * @param T: The optional list data type
 */
fun <T> List<T>?.orEmptyMutableList(): List<T> = this ?: mutableListOf()
