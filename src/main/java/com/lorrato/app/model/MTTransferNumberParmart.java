/*
 * Serializable pair of a date string and a flight number.
 */
package com.lorrato.app.model;

import java.io.Serializable;

public class MTTransferNumberParmart implements Serializable {
    public String dateTime;
    public String flyNumber;
}
