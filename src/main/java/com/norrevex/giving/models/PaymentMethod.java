/*
 * Holds a saved payment method, either a card or a bank account (ACH), with its number, routing
 * number, expiry and an integer type code (0 for card, 1 for ACH). Reading from JSON uses
 * IntegerTypeAdapter, so Integer values given as null, quoted text or empty text become numbers or
 * 0 instead of failing. Writing uses a plain Gson. The expiry getters treat a month and year that
 * are both 0 as not provided.
 */
package com.norrevex.giving.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PaymentMethod {
    public final Integer paymentId = 0;
    public Integer paymentType = 0;
    public String cardNumber = "";
    public String routingNumber = "";
    public Integer expMonth = 0;
    public Integer expYear = 0;

    public enum PaymentType {
        CARD,
        ACH,
    }

    public static PaymentMethod fromJSON(String jsonString) {
        PaymentMethod m = null;
        try {
            Gson gson = new GsonBuilder().registerTypeAdapter(Integer.class, new PaymentMethod.IntegerTypeAdapter() ).create();
            m = gson.fromJson(jsonString, PaymentMethod.class);
        } catch (JsonSyntaxException | NumberFormatException ex) {
            ex.printStackTrace();
        }
        return m;
    }
    /**
     * The list is parsed with the same lenient Integer handling as fromJSON. An
     * IllegalStateException is replaced by an empty list.
     */
    public static ArrayList<PaymentMethod> methodsFromJSON(String jsonString) {
        Type listType = new TypeToken<ArrayList<PaymentMethod>>() {}.getType();
        ArrayList<PaymentMethod> methods;

        try {
            Gson gson = new GsonBuilder().registerTypeAdapter(Integer.class, new PaymentMethod.IntegerTypeAdapter() ).create();
            methods = gson.fromJson(jsonString, listType);
        } catch (IllegalStateException ex) {
            methods = new ArrayList<PaymentMethod>();
        }

        return methods;
    }
    /**
     * A plain Gson writes Integer fields as JSON numbers, and IntegerTypeAdapter reads those back
     * as well.
     */
    public static String methodsToJSON(ArrayList<PaymentMethod> methods) {
        return new Gson().toJson(methods);
    }

    public String toJSONString() {
        return new Gson().toJson(this);
    }

    public String getName() {
        return this.toString();
    }

    public String getExpirationDateString() {
        // A month and year that are both 0 mean no expiry was given. Otherwise the text is
        // month/year without padding, so month 3 shows as 3, not 03.
        if ( this.expMonth == 0 && this.expYear == 0 ) {
            return "Not provided";
        } else {
            return String.format(Locale.US, "%d/%d", this.expMonth, this.expYear);
        }
    }

    public Calendar getExpirationDate() {
        if ( this.expMonth == 0 && this.expYear == 0 ) {
            // With no expiry, the current moment is returned.
            return Calendar.getInstance();
        } else {
            Calendar cal = Calendar.getInstance();
            // Calendar months start at 0, hence expMonth-1. The day becomes the 1st, while the
            // time of day keeps the current clock time.
            cal.set(expYear, expMonth-1, 1);
            return cal;
        }
    }

    public PaymentType getPaymentType() {
        // Any code other than 0 or 1 reads as CARD, even though isCard and isACH both return false
        // for such a code.
        switch (this.paymentType) {
            case 0: return PaymentType.CARD;
            case 1: return PaymentType.ACH;
        }

        // Most likely case
        return PaymentType.CARD;
    }

    public void setPaymentType(PaymentType type) {
        // Every value other than CARD, including null, stores 1.
        if (type == PaymentType.CARD) {
            this.paymentType = 0;
        } else {
            this.paymentType = 1;
        }
    }

    public boolean isACH() {
        return (this.paymentType == 1);
    }

    public boolean isCard() {
        return (this.paymentType == 0);
    }

    @Override
    public String toString() {
        // Returns the stored card number as is, with null turned into empty text.
        if (TextUtils.isEmpty(this.cardNumber)) {
            return "";
        } else {
            return this.cardNumber;
        }
    }

    public static class IntegerTypeAdapter extends TypeAdapter<Integer> {

        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            // A JSON null yields 0 instead of null.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return 0; /*set object to 0 when json is null */
            }
            // nextString also accepts unquoted numbers, so 12 and "12" both read as 12. Empty or
            // non-numeric text, such as "" or "12a", gives 0.
            String stringValue = in.nextString();
            try {
                /*Catch situation when String is empty */
                return Integer.valueOf(stringValue);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
