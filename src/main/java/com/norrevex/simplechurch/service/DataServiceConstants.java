/*
 * Holds the string keys shared inside this package: JSON field names, request path parts, session
 * header names and the URL scheme. Being package-private and final, it is reachable only from this
 * package.
 */
package com.norrevex.simplechurch.service;

final class DataServiceConstants {
    static final String DATA = "data";
    static final String UID = "uid";
    static final String PEOPLE = "people";
    static final String JSON = "json";
    /**
     * Ends with its own slash, so a following path segment can be appended directly.
     */
    static final String API = "api/";
    static final String SESSION_ID = "X-SessionId";
    static final String SESSION_CONTEXT = "X-SessionContext";
    static final String PROTOCOL = "https";
    static final String MUX = "mux";
    static final String GROUP_MEMBERSHIP = "groupMembership";
    static final String GID = "gid";
    static final String GROUPS = "groups";
    static final String UPDATED = "updated";
    static final String DELETED = "deleted";
    static final String PERSON = "person";
    static final String META = "meta";
    static final String FAMILY = "family";
}
