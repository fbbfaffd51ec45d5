package com.norrevex.giving.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reformats card input in place as the user types. Numbers starting with 37 get spaces at indexes
 * 4 and 11. All others get a space after every four digits.
 */
class CreditCardTextWatcher implements TextWatcher
{
	private static final char space = ' ';
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
					
	}
	@Override
	public void afterTextChanged(Editable s)
	{
        // Two characters are needed before the prefix can be read.
        if (s .length()>1) {
			if ("37".equals(s.subSequence(0, 2).toString())) { //Amex credit card
				//Remove the spaces
				for (int j = 0 ; j < s.length(); j++) {
					// Edits made here fire this watcher again, so each pass must leave text that
					// is already formatted unchanged.
					if (space == s.charAt(j) && j != 4 && j != 11) {
						s.delete(j, j+1);
						//Check the same index again after the removal
						j--;
					}
				}
				//Add spaces at the appropriate locations
				if (4 < s .length() && "0123456789".indexOf(s.charAt(4)) >= 0) {
					s.insert(4, " ");
				}
				if (11 < s .length() && "0123456789".indexOf(s.charAt(11)) >= 0) {
					s.insert(11, " ");
				}
				//Only allow to 4 - 6 - 5 amex pattern
				while (17 < s .length()) {
					s.delete(17, 18);
				}
				
			} else { //All other credit cards
				//Remove the spaces
				for (int j = 0 ; j < s.length(); j++) {
					if (space == s.charAt(j)) {
						// A space at index 4, 9, 14 and so on is kept unless it is the last
						// character, so "1234 " becomes "1234".
						if ((j+1) % 5 == 0 && j+1 != s.length()) {
							//Do nothing these are the allowed spaces
						} else {
							//This will remove the space that was not in a valid place
							s.delete(j, j + 1);
							//Check the same index again after the removal
							j--;
						}
					}
				}
				
				//Add only the allowed valid spaces.
				for (int j = 4 ; j < s.length(); j+=5) {
					if ("0123456789".indexOf(s.charAt(j)) >= 0) {
						s.insert(j, " ");
					}
				}
			}
        }
	}

}
