/*
 * Public fields: the date as text and that day's price as an int.
 */
package com.lorrato.app.model;

import java.io.Serializable;

/**
 * 下单页可选的出行日期及当天价格
 */
public class TicketDateItem implements Serializable {

    public String date;
    public int price;
}
