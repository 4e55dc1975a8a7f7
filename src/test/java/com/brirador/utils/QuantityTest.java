package com.brirador.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Amounts as the wave detail shows them in its dollar and cents columns. */
class QuantityTest {

    @Test
    void dollarAndCentsOfAnAmountOverAMillionKeepsItsCents() {
        assertEquals("1,234,567.89", Quantity.FormatDollarAndCentsAmount("1234567.891"));
    }
}
