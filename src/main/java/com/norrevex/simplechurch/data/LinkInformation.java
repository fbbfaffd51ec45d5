package com.norrevex.simplechurch.data;

/**
 * One paging link held by Links. Nothing reads its contents yet.
 */
public class LinkInformation {
}
