/*
 * Keeps one sale entry from a JSON object: product, quantity, amount, description, time, type and
 * operator, taken from "urun", "adet", "tutar", "aciklama", "zaman", "tip" and "islemyapan".
 * Quantity and amount stay strings, so no numeric parsing or rounding happens here. A missing key
 * throws JSONException.
 */
package com.drasazo.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleRecord implements Serializable {

    private String
            product,
            description,
            time,
            type,
            quantity,
            amount,
            operator;




    public SaleRecord(){

    }

    public SaleRecord (JSONObject record) throws JSONException {

        product = record.getString("urun");
        quantity = record.getString("adet");
        amount = record.getString("tutar");
        description = record.getString("aciklama");
        time = record.getString("zaman");
        type = record.getString("tip");
        operator = record.getString("islemyapan");
    }

    public String getDescription() {
        return description;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getOperator() {
        return operator;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getProduct() {
        return product;
    }

    public String getTime() {
        return time;
    }
}
