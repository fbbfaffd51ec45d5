package com.norrevex.simplechurch.service;

import java.util.ArrayList;

/**
 * How a custom text field is edited, from the user meta "textFieldData": type "text" (free text)
 * or "select" (one of options).
 */
public class TextFieldData {
    public String type;
    public ArrayList<String> options;
}
