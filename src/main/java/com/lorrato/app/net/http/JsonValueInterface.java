package com.lorrato.app.net.http;

/**
 * Implementers expose their value as a byte array through getEscapedJsonValue.
 */
public interface JsonValueInterface {
  
  public byte[] getEscapedJsonValue();
}
