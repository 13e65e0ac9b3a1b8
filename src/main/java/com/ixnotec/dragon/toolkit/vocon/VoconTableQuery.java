package com.ixnotec.dragon.toolkit.vocon;

/**
 * Input for a table-lookup: a query together with an activation value.
 */
public class VoconTableQuery {
  /**
   * Fields are package-private so the engine code can read them directly.
   */
  final String query;
  final int activationValue;
  /**
   * Create a query.
   * 
   * @param query
   *          query for the engine
   * @param activationValue
   *          0 to 10000; values outside this range are clamped
   */
  public VoconTableQuery(String query, int activationValue) {
    // Clamps instead of rejecting: -5 becomes 0 and 12000 becomes 10000.
    if (activationValue < 0) {
      activationValue = 0;
    }
    else if (activationValue > 10000) {
      activationValue = 10000;
    }
    this.query = query;
    this.activationValue = activationValue;
  }
  
  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + activationValue;
    result = prime * result + ((query == null) ? 0 : query.hashCode());
    return result;
  }
  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    VoconTableQuery other = (VoconTableQuery) obj;
    if (activationValue != other.activationValue) {
      return false;
    }
    if (query == null) {
      if (other.query != null) {
        return false;
      }
    }
    else if (!query.equals(other.query)) {
      return false;
    }
    return true;
  }

  @Override
  public final String toString() {
    return "VoconTableQuery [query=" + query + ", activationValue="
        + activationValue + "]";
  }
  
}
