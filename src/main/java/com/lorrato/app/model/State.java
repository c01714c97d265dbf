package com.lorrato.app.model;

/**
 * state_name  订单状态  is_state = 0
 * is_state  是否为订单状态和退款状态 ：0订单状态、1退款状态
 */
public class State {

    public String state_name;
    /**
     * is_state is a string, so compare it with "0" or "1", not as an int.
     */
    public String is_state;
}
