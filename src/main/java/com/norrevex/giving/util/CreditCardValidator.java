/*
 * Runs the Luhn checksum on a card number, accepting only 15-digit strings starting with 37 or any
 * 16-digit string. Digits are summed from the right, every second one doubled and folded, and the
 * total must be a multiple of 10.
 */
package com.norrevex.giving.util;

public class CreditCardValidator {

	//Luhn check for 15 digit numbers starting with 37 or any 16 digit number
	public static boolean Check(String ccNumber) {
		if (ccNumber .length() > 2 && 
				("37".equals(ccNumber .substring(0,2)) && ccNumber .length() == 15) ||
				ccNumber .length() == 16) {
			boolean isDouble = false;
			int checkSum = 0;
			for( int i = ccNumber .length()-1; i >= 0; i--){
				int multiplier = Integer.parseInt(ccNumber.substring(i, i+1));
		        if (isDouble) {
		        	multiplier *= 2;
		                if(multiplier > 9){
		                	// Folds a two-digit product into its digit sum, e.g. 7 doubles to 14,
		                	// and 1 + 14 % 10 gives 5.
		                	multiplier = 1 + multiplier % 10;
		                }
		         }
		         checkSum +=multiplier;
		         isDouble = !isDouble;
		        }
		        if (checkSum % 10 == 0) {
		        	return true;
		        }
		}
		return false;
	}
}
