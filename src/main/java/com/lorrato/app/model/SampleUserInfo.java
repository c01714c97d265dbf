/*
 * Serializable holder for a user's id, registration time, names and avatar.
 */
package com.lorrato.app.model;

import java.io.Serializable;

public class SampleUserInfo implements Serializable {
    public int id;
    public String reg_time;
    public String username;
    public String nickname;
    public String avatar;
}
