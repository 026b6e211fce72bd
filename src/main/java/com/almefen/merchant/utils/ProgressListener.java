/*
 * Receives a byte count; ProgressOutHttpEntity passes the running total written.
 */
package com.almefen.merchant.utils;

public interface ProgressListener {

    public void transferred(long num);

}
