/*
 * Merges two LiveData sources into pairs of their latest values. Emits only when both are
 * non-null.
 */
package com.norrevex.simplechurch.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

fun <A, B> LiveData<A>.combineLatest(b: LiveData<B>): LiveData<Pair<A, B>> {

    val result = MediatorLiveData<Pair<A, B>>()
    var latestA: A? = null
    var latestB: B? = null

    result.addSource(this) {
        // A null from either source clears the output to null. For example, after ("x", 1) an A of
        // null sets the result to null and no pair is emitted.
        if (it == null && result.value != null) result.value = null
        latestA = it
        if (latestA != null && latestB != null) {
            result.value = Pair(latestA!!, latestB!!)
        }
    }
    result.addSource(b) {
        if (it == null && result.value != null) result.value = null
        latestB = it
        if (latestA != null && latestB != null) {
            result.value = Pair(latestA!!, latestB!!)
        }
    }
    return result
}
