package com.lorrato.app.net.http;

import java.io.IOException;

/**
 * Checked IOException subtype, so any handler catching IOException also catches this.
 */
public class Base64DataException extends IOException {

  public Base64DataException(String message) {
    super(message);
  }
}
