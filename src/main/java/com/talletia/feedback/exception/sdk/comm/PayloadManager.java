/*
 * Uploads stored exception records on a background thread and reports one outcome per record kind
 * to a callback supplied by the caller. Callers get the single shared instance from getInstance,
 * then call ensureRunning, which starts run on a new thread unless a pass is already active. run
 * fills the shared resultMap through exceptType and then hands the map to the stored callback.
 * Each record is sent through send and is deleted only after send returns true.
 */
package com.talletia.feedback.exception.sdk.comm;

import com.talletia.feedback.util.ProviderAvailability;
import com.talletia.feedback.exception.sdk.ExceptionSendResult;
import com.talletia.feedback.exception.sdk.GlobalInfo;
import com.talletia.feedback.exception.sdk.Log;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine.RESULT;
import com.talletia.feedback.exception.sdk.comm.ConstantDefine.RecordType;
import com.talletia.feedback.exception.sdk.db.ExcepDDM;
import com.talletia.feedback.exception.sdk.db.ExceptDao;
import com.talletia.feedback.exception.sdk.db.ProviderDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayloadManager
  implements Runnable
{
  private static PayloadManager instance = null;

  private static boolean running = false;
  private static ExceptionSendResult sendResult = null;
  private Map<RecordType, RESULT> resultMap = new HashMap();

  private PayloadManager()
  {
  }

  public static synchronized PayloadManager getInstance()
  {
    if (instance == null) {
      instance = new PayloadManager();
    }
    return instance;
  }

  /**
   * The instance lock makes checking and setting the static running flag one step. If the context
   * or callback is null, the method returns without ever invoking the callback.
   */
  public synchronized void ensureRunning(ExceptionSendResult result)
  {
    Log.w("ensureRunning = " + running);
    if ((GlobalInfo.context == null) || (result == null))
    {
      Log.w("ensureRunning context or param is null ");
      return;
    }
    if (running)
    {
      Map datas = new HashMap();
      for (RecordType type : RecordType.values()) {
        datas.put(type, RESULT.BUSY);
      }
      result.result(datas);
      return;
    }
    // The flag is set before the thread starts, so a call that arrives while the thread is still
    // being scheduled also gets BUSY.
    running = true;
    // This static field is overwritten on each pass, and run reads it only after every record has
    // been processed.
    sendResult = result;
    new Thread(this).start();
  }

  private String genEffectivePayLoad(RecordType type) { switch (type) {
    case EXCEPTION:
    }
    return "";
  }

  private String deleteRecord(RecordType type)
  {
    switch (type)
    {
    case EXCEPTION:
    }
    return "";
  }

  public void run()
  {
    // The singleton keeps its map between passes. Without this clear, results from an earlier pass
    // would reach the new callback.
    this.resultMap.clear();
    try {
      // Only EXCEPTION is processed, so the map handed back holds just that key.
      for (RecordType type : RecordType.values())
        if ((type.equals(RecordType.EXCEPTION)) && 
          (type.equals(RecordType.EXCEPTION)))
          exceptType(type);
      // If exceptType throws, the callback is never called and only the exception message is
      // logged.
      sendResult.result(this.resultMap);
    }
    catch (Exception e) {
      Log.e(e.getMessage());
    }
    finally
    {
      // Resetting in finally keeps later ensureRunning calls from being answered BUSY forever
      // after a failed pass.
      running = false;
    }
    Log.w("run() running = " + running);
  }

  private void exceptType(RecordType type) {
    ExcepDDM excepDb = null;

    // ProviderDao is used when the feedback package's provider is available, otherwise ExceptDao.
    if (ProviderAvailability.isAvailable("com.talletia.feedback"))
      excepDb = new ProviderDao();
    else {
      excepDb = new ExceptDao();
    }
    // The returned list is treated as record ids: each id is fetched as JSON, sent, and deleted on
    // success.
    ArrayList<Integer> exceptions = excepDb.getExceptionCount();
    if (exceptions.size() == 0) {
      this.resultMap.put(type, RESULT.EMP);
      return;
    }
    int count = 0;
    for (Integer id : exceptions) {
      String str = excepDb.getJsonString(id);
      if (send(str, type)) {
        excepDb.deleteRecord(id);
        count++;
      }
    }
    // For example, with 5 records of which 4 are sent, count is 4, which is not 5, so the result
    // is ERR. The 4 sent records are already deleted, and the failed one stays for the next pass.
    if (count == exceptions.size())
      this.resultMap.put(type, RESULT.OK);
    else
      this.resultMap.put(type, RESULT.ERR);
  }

  /**
   * Stores EMP for an empty payload, otherwise OK or ERR depending on send. It calls deleteRecord
   * only after a successful send.
   */
  private void comType(RecordType type)
  {
    String str = genEffectivePayLoad(type);
    if (str.length() > 0) {
      if (send(str, type)) {
        deleteRecord(type);
        this.resultMap.put(type, RESULT.OK);
      } else {
        this.resultMap.put(type, RESULT.ERR);
      }
      return;
    }
    this.resultMap.put(type, RESULT.EMP);
  }

  // Only a 2xx answer counts as sent; any other code keeps the record for the next pass.
  private boolean send(String str, RecordType type)
  {
    boolean ret = false;
    ZTEHttpClient client = new ZTEHttpClient();
    int result = client.postJSON(str);

    Log.i("http type = " + type.getTypeValue() + ", result =" + result);
    // Every non-2xx path leaves ret false and the branches differ only in logging: 500 logs a
    // message, 403 logs nothing, and -1 from a failed request logs "Unable to send JSON."
    if ((result >= 200) && (result < 300))
      ret = true;
    else if ((result >= 400) && (result <= 500)) {
      switch (result) {
      case 403:
      case 404:
        ret = false;
        break;
      default:
        Log.i("Server error 403,404");
      }
    } else {
      Log.d("Unable to send JSON.");
      ret = false;
    }
    return ret;
  }
}
