/*
 * Holds a leader's id, names and email addresses; every field is nullable and has a default, so an
 * instance can be built with no arguments.
 */
package com.norrevex.simplechurch.data

data class PojoLeader(val uid: Int? = 0,
                      val fname: String? = "",
                      val preferredName: String? = "",
                      val lname: String? = "",
                      val email: String? = "",
                      val secondaryEmail: String? = ""
)
