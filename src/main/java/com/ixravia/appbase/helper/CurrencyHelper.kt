/*
 * Formats amounts as a currency symbol plus a number with the currency's fraction digits, formats
 * plain numbers by locale, and compares currencies by code. It also builds a currency list from a
 * resource array once and keeps it in the object for later calls.
 */
package com.ixravia.appbase.helper

import android.content.Context
import com.ixravia.appbase.R
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object CurrencyHelper {
    private const val DEFAULT_CURRENCY_FORMAT = "0.00##"

    val defaultCurrency: Currency
        get() = Currency.getInstance(Locale.getDefault())

    private var currencies: MutableList<Currency>? = null

    fun getString(value: Double?, currency: Currency?, addDigitsIfNecessary: Boolean = false): String {
        var valueString = ""

        val symbol: String
        val format: String

        if (currency != null) {
            // The symbol is taken in Locale.US, so a currency gets the same symbol whatever the
            // device locale.
            symbol = currency.getSymbol(Locale.US)
            val digits = currency.defaultFractionDigits

            // create default format number
            val numberDigits = StringBuilder("0")
            // Builds one zero per fraction digit: for USD (2 digits) the pattern becomes "0.00",
            // so 12.5 prints as "$12.50". With 0 or -1 digits the loop adds nothing.
            for (i in 0 until digits) {
                if (i == 0)
                    numberDigits.append(".")

                numberDigits.append("0")
            }

            // describe if we can get 4 or more decimal places
            // instead of limiting to currency digits
            if (addDigitsIfNecessary) {
                if (digits > 0) {
                    numberDigits.append("##")
                } else {
                    numberDigits.append(".####")
                }
            }

            format = numberDigits.toString()
        } else {
            symbol = ""
            format = DEFAULT_CURRENCY_FORMAT
        }

        // A null value gives an empty string, even when a currency is set.
        if (value != null) {
            val formatter = DecimalFormat(format)
            valueString = String.format("%s%s", symbol, formatter.format(value))
        }

        return valueString
    }

    fun getString(value: Double?, currency: Currency?): String {
        return getString(value, currency, false)
    }

    fun formatValue(value: Double, locale: Locale): String {
        val format = NumberFormat.getNumberInstance(locale)
        return format.format(value)
    }

    fun formatValue(value: String, locale: Locale): String {
        val format = NumberFormat.getNumberInstance(locale)
        // A string that isn't a number throws NumberFormatException.
        return format.format(value.toDouble())
    }

    fun areEqual(first: Currency?, second: Currency?): Boolean {
        // False when either side is null, even when both are null.
        return if (first != null && second != null) {
            first.currencyCode.equals(second.currencyCode, true)
        } else false
    }

    fun getCurrencyList(context: Context): List<Currency?>? {
        if (currencies == null) {
            currencies = ArrayList()

            val currencyCodesArray = context.resources.getStringArray(R.array.currency_codes)

            for (currencyCode in currencyCodesArray) {
                try {
                    // Currency.getInstance throws for codes it doesn't know; those are logged and
                    // skipped, so the list can be shorter than the array.
                    val currency = Currency.getInstance(currencyCode)
                    currencies!!.add(currency)
                } catch (exception: Exception) {
                    LogHelper.getInstance().info("CurrencyHelper", "Unknown currency code: $currencyCode")
                }
            }
        }

        return currencies
    }
}
