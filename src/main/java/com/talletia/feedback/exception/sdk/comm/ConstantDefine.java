/*
 * Shared constants for the feedback upload code. RecordType gives the string label for each record
 * kind, and RESULT gives the integer code for each upload outcome.
 */
package com.talletia.feedback.exception.sdk.comm;

public final class ConstantDefine
{
  public static String defualtUrl = "http://fb.feedback.example/feedback/";
  public static String defualtIMEI = "999999999999999";

  public static enum RecordType
  {
    DEVICE("device"),
    PAGEVIEW("pv"), LAUNCH("launch"), EVENT("event"), 

    EXCEPTION("exception");
    private final String mTypeValue;

    private RecordType(String typeString) {
      this.mTypeValue = typeString;
    }

    public String getTypeValue()
    {
      return this.mTypeValue;
    }
  }

  public static enum RESULT
  {
    /**
     * PayloadManager reports EMP when there are no stored records, and BUSY for every kind when a
     * pass is already in progress.
     */
    OK(1), ERR(-1), EMP(0), BUSY(9);

    private final int result;

    private RESULT(int result) {
      this.result = result;
    }

    public int getResultValue()
    {
      return this.result;
    }
  }
}
