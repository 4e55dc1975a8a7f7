/*
 * Checked exception for reporting failures whose message is the given code.
 */
package com.brirador.utils.reports;

public class ReportingException extends Exception {
    public ReportingException(String code) {
        super(code);
    }
}
