/*
 * Serializable holder of nine public String fields for one room; every value, the ids included, is
 * text.
 */
package com.lorrato.app.model;

import java.io.Serializable;

public class ChartRoom implements Serializable {
  public String     roomId;
  public String     city;
  public String     date;
  public String     guid;
  public String     orderTitle;
  public String     guidHead;
  public String     name;
  public String     guidName;
  public String     ordid;
}
