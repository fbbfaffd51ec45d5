/*
 * Each constant carries a fixed string key, read through keyName.
 */
package com.norrevex.simplechurch.service

@Suppress("EnumEntryName", "unused")
enum class AllowedFields(val keyName: String) {
    AGE("age"),
    ADDRESS("address"),
    DATE_BIRTH("dateBirth"),
    FAMILY("family"),
    MAIL("mail"),
    PHONE_CELL("phoneCell"),
    PHONE_HOME("phoneHome"),
    PHOTO("photo"),
}
