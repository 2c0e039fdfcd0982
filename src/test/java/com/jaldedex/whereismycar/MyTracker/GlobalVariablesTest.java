/*
 * Calls the static input helpers of GlobalVariables directly, with no Android setup: phone-number
 * normalising, the phone, serial and national-code validators, and Persian-to-ASCII digit
 * conversion. Each validator is expected to return its input unchanged when it accepts it, or an
 * empty string when it refuses it.
 */
package com.jaldedex.whereismycar.MyTracker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GlobalVariablesTest {

    @Test
    public void phoneNumbersOfEveryFormBecomeTheFourteenDigitForm() {
        // A leading 0, +98, ten bare digits, 98, 0098 and Persian digits must all reach one form;
        // n is the failure message, so a failure names its input.
        for (String n : new String[]{"09121234567", "+989121234567", "9121234567", "989121234567", "00989121234567", "۰۹۱۲۱۲۳۴۵۶۷"}) {
            assertEquals(n, "00989121234567", GlobalVariables.NormalizePhoneNum(n));
        }
        // Input too short to recognise comes back as given, and null becomes an empty string
        // instead of throwing.
        assertEquals("123", GlobalVariables.NormalizePhoneNum("123"));
        assertEquals("", GlobalVariables.NormalizePhoneNum(null));
    }

    @Test
    public void phoneNumberNeedsFourteenDigitsFrom0098() {
        assertEquals("00989121234567", GlobalVariables.IsPhoneNumber("00989121234567"));
        assertEquals("", GlobalVariables.IsPhoneNumber("0098912123456"));
        assertEquals("", GlobalVariables.IsPhoneNumber("00979121234567"));
        assertEquals("", GlobalVariables.IsPhoneNumber(null));
    }

    @Test
    public void serialNeedsExactlyFifteenCharacters() {
        assertEquals("123456789012345", GlobalVariables.IsIMEI("123456789012345"));
        assertEquals("", GlobalVariables.IsIMEI("12345678901234"));
        assertEquals("", GlobalVariables.IsIMEI("1234567890123456"));
        assertEquals("", GlobalVariables.IsIMEI(null));
    }

    @Test
    public void nationalCodeChecksumAndRefusedCodes() {
        // Each of the first nine digits is weighted 10 down to 2 and the sum taken mod 11: 101,
        // 275 and 45 give remainders 2, 0 and 1. So the check digits 9 (11 minus 2), 0 and 1 cover
        // the subtracting case and both cases where the check digit is the remainder itself.
        assertEquals("0013542419", GlobalVariables.isPublicCode("0013542419"));
        assertEquals("0456789790", GlobalVariables.isPublicCode("0456789790"));
        assertEquals("0111111031", GlobalVariables.isPublicCode("0111111031"));
        assertEquals("0013542419", GlobalVariables.isPublicCode("۰۰۱۳۵۴۲۴۱۹"));
        // The last code passes that checksum (sum 54, remainder 10, check digit 1), so its refusal
        // comes from all ten digits being the same.
        for (String c : new String[]{"0013542418", "0111111030", "013542419", "00135424a9", "1111111111"}) {
            assertEquals(c, "", GlobalVariables.isPublicCode(c));
        }
    }

    @Test
    public void persianDigitsBecomeAsciiAndOtherCharactersStay() {
        assertEquals("1234567890", GlobalVariables.ConverArabicnumberToEnglishNumber("۱۲۳۴۵۶۷۸۹۰"));
        assertEquals("pin 42-a", GlobalVariables.ConverArabicnumberToEnglishNumber("pin ۴2-a"));
    }
}
