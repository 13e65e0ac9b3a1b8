package com.ixnotec.dragon.toolkit.vocon;

/**
 * A key together with its value.
 */
final class KeyValuePair {
  /**
   * Plain immutable holder; null keys or values are not rejected.
   */
  final String key;
  final String value;
  
  KeyValuePair(String key, String value) {
    this.key = key;
    this.value = value;
  }
}
