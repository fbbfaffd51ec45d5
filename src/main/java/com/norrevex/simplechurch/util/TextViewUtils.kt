package com.norrevex.simplechurch.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.widget.TextView

/**
 * Only the first occurrence of spanText gets the style. An empty spanText gives a zero-length span
 * at index 0.
 */
fun TextView.setTextWithSpan(
    text: String,
    spanText: String,
    style: StyleSpan,
) {
    val spannableString = SpannableStringBuilder(text)
    //getting the index of the span text
    val start: Int = text.indexOf(spanText)
    //calculating the end index of the span text
    val end: Int = start + spanText.length
    //adding a span to the spannable string, only when the span text was found
    if (start >= 0) {
        spannableString.setSpan(
            style,
            start,
            end,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
    }
    setText(spannableString, TextView.BufferType.SPANNABLE)
}
