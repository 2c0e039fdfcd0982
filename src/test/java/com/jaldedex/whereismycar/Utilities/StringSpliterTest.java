/*
 * Checks that CarNumberTextSplitter returns a plate unchanged, including one whose letter takes
 * several characters, and drops a leading word and space before it.
 */
package com.jaldedex.whereismycar.Utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringSpliterTest {

    @Test
    public void plateIsRebuiltPieceByPieceWithoutTheIranPrefix() {
        assertEquals("67-12ب345", StringSpliter.CarNumberTextSplitter("67-12ب345"));
        assertEquals("67-12ب345", StringSpliter.CarNumberTextSplitter("\u0627\u064a\u0631\u0627\u0646 67-12ب345"));
        assertEquals("11-22الف333", StringSpliter.CarNumberTextSplitter("11-22الف333"));
    }
}
