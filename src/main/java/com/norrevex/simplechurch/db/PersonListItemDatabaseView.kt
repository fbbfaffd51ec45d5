/*
 * Holds one person's list row: ids, names, picture flag and update time.
 */
package com.norrevex.simplechurch.db

data class PersonListItemDatabaseView(
    val uid: Long,
    val preferredName: String,
    val fname: String,
    val lname: String,
    val hasPicture: Boolean,
    val updated: Long,
    val fid: Long,
)
