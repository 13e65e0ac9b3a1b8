/*
 * Runs one server request on a background thread and hands the parsed outcome back to an
 * ActionCallback. The callback's action type selects a case in executeByType. That case names the
 * server endpoint, which HttpHelper request class sends it, and which parser and empty model
 * object receive the response. All request inputs come from the callback's parameter map, never
 * from the execute arguments. onPostExecute then turns the returned object, or null, into exactly
 * one success or failure call, tagged with the callback's token. The cancel flag is checked once,
 * before any request is chosen, so cancelling only stops a task that has not yet reached that
 * check.
 */
package com.daldatec.netcontrol.control;

import android.content.Context;
import android.os.AsyncTask;

import com.daldatec.netcontrol.control.action.ActionCallback;
import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Channel;
import com.daldatec.netcontrol.model.ChannelList;
import com.daldatec.netcontrol.model.DeviceKeyMap;
import com.daldatec.netcontrol.model.LoginUserDetail;
import com.daldatec.netcontrol.model.LoveAlert;
import com.daldatec.netcontrol.model.Remind;
import com.daldatec.netcontrol.model.RemindMessage;
import com.daldatec.netcontrol.model.ResultStr;
import com.daldatec.netcontrol.model.Tag;
import com.daldatec.netcontrol.parser.BaseObjectParser;
import com.daldatec.netcontrol.parser.ChannelDetailParser;
import com.daldatec.netcontrol.parser.ChannelInfoParser;
import com.daldatec.netcontrol.parser.ChannelListParser2;
import com.daldatec.netcontrol.parser.DeviceKeyMapParser;
import com.daldatec.netcontrol.parser.LoginUserParser;
import com.daldatec.netcontrol.parser.LoveAlertParser;
import com.daldatec.netcontrol.parser.RemindMessageParser;
import com.daldatec.netcontrol.parser.RemindParser;
import com.daldatec.netcontrol.parser.ResultStrParser;
import com.daldatec.netcontrol.parser.TagParser;
import com.daldatec.netcontrol.utils.UrlConfig;
import com.daldatec.util.LogUtils;

/**
 * 发送请求的异步任务（线程）
 * 
 * @param <R>
 *            请求返回的结果类型
 */
public final class ControlWorkAsyncTask<R extends BaseObject> extends
		AsyncTask<Object, Void, R> {
	/** 请求结果回调函数 */
	private ActionCallback<R> callback;
	/** 网络请求操作 */
	private HttpHelper requestExecutor;
	private Context context;
	/** 任务取消标志 */
	private boolean canceled = false;

	/**
	 * Runs on the AsyncTask worker thread. The varargs passed to execute are ignored; the action
	 * type and parameters are read from the callback at this point, so they must be set before
	 * execute. The return value is null when the task was cancelled, the type is out of range, no
	 * case matches, the parameter map is empty, or the request threw.
	 */
	@Override
	protected R doInBackground(Object... params) {
		LogUtils.logDebug("ControlWorkAsyncTask",
				"doInBackground ,ActionType = " + callback.getActionType());
		BaseObject result = null;
		// This flag is read only here, once, before the request is picked. A request that is
		// already being sent is not stopped by the flag itself. Because cancelTask also calls
		// AsyncTask.cancel, the framework delivers the result to onCancelled instead of
		// onPostExecute, so the callback gets no success or failure call for a cancelled task.
		if (canceled) {
			LogUtils.logDebug("ControlWorkAsyncTask", "doInBackground canceled");
		} else {
			// The accepted range is 50 inclusive to 500 exclusive. For example, 49 and 500 are
			// rejected here and logged, while 74 passes this check but has no case and falls to
			// the default branch in executeByType. Both paths leave the result null, which
			// onPostExecute reports as failure -904.
			if (callback.getActionType() >= 50
					&& callback.getActionType() < 500) {
				// 执行请求数据的操作
				result = executeByType();
			} else {
				LogUtils.logDebug("ControlWorkAsyncTask",
						"Unsupported Type...");
			}
		}
		// R is erased to its bound BaseObject, so this cast only checks that the value is a
		// BaseObject. If the callback's R and the model a case returns do not match, the error
		// appears later where the caller uses the value, not here.
		return (R) result;
	}

	/**
	 * AsyncTask calls this on the main thread with the value doInBackground returned, so the
	 * callback's success and failure methods run on the UI thread.
	 */
	@Override
	protected void onPostExecute(R result) {
		// An error code of 0 is treated as success. For example, a parsed result with error code 0
		// goes to success(token, result). A result with error code 3 goes to failure(token, 3,
		// description), so a server-side error still reaches the caller as a failure with the
		// server's own code and text.
		if (result != null && result.getErrorCode() == 0) {
			// token的用途就是在请求ID在这里，方便与 界面对应
			callback.success(callback.mToken, result);
		} else if (result != null) {
			callback.failure(callback.mToken, result.getErrorCode(),
					result.getErrorDescription());
		} else {
			// A null result carries no error details, so every null cause gets this one fixed code
			// and text: an unsupported type, an empty parameter map, or an exception caught inside
			// a case. The token is still passed, so the UI can match the failure to its request.
			callback.failure(callback.mToken, -904, "No Param");
		}
	}

	/**
	 * @param context
	 *            上下文
	 * @param callback
	 *            请求结果的回调对象
	 */
	public ControlWorkAsyncTask(Context context, ActionCallback<R> callback) {
		// Nothing is read from the callback here. Its type and parameters are read when
		// doInBackground runs, and its token when the result is delivered. The HttpHelper built
		// from this context is the outer instance for every sender object that executeByType
		// creates.
		this.callback = callback;
		// PostSender, GetSender and the other senders are inner classes of HttpHelper,
		// so each one is created through this instance.
		requestExecutor = new HttpHelper(context);
	}

	/** 取消任务 */
	private void cancelTask() {
		// Calling cancel with true asks AsyncTask to interrupt the worker if it is running and to
		// skip onPostExecute. Setting the flag afterwards only affects a task whose doInBackground
		// has not yet reached its cancel check.
		super.cancel(true);
		canceled = true;
	}

	/** 执行请求数据的操作 */
	private R executeAction() {
		// Applies the same cancel check and the same 50 to 499 range check as doInBackground, then
		// calls executeByType on the calling thread. It returns the result directly without
		// notifying the callback, so for the same inputs it returns null exactly where
		// doInBackground does.
		LogUtils.logDebug("ControlWorkAsyncTask",
				"doInBackground ,ActionType = " + callback.getActionType());
		BaseObject result = null;
		if (canceled) {
			LogUtils.logDebug("ControlWorkAsyncTask", "doInBackground canceled");
		} else {
			if (callback.getActionType() >= 50
					&& callback.getActionType() < 500) {
				// 执行请求数据的操作
				result = executeByType();
			} else {
				LogUtils.logDebug("ControlWorkAsyncTask",
						"Unsupported Type...");
			}
		}
		return (R) result;

	}

	/**
	 * 根据异步任务的操作类型，发送请求并解析返回结果
	 * 
	 * @return 请求返回结果
	 */
	private R executeByType() {
		// Each case follows the same steps. It logs a label and sends nothing if the parameter map
		// is empty. Otherwise it builds the URL as server URL plus API path plus endpoint. It then
		// creates a sender bound to requestExecutor and passes the sender a parser, the whole
		// parameter map and a new empty model object for the response. Any exception is logged and
		// leaves the result null. The order of the cases in the source has no effect on which one
		// runs.
		R result = null;
		switch (callback.getActionType()) {
		case 51:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_USER_REGISTER");
			// An empty parameter map skips the request entirely. The method then returns null and
			// the caller receives failure -904. The same check guards every case below.
			if (callback.getInputActionParams().size() != 0) {
				try {
					// The LoginUserDetail instance passed last is the object the response is
					// parsed into. The cast to R relies on the callback having been created with a
					// matching R, because erasure keeps the cast from checking it here.
					result = (R) requestExecutor.new PostSender<LoginUserDetail>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/User/regUser",
									new LoginUserParser(),
									callback.getInputActionParams(),
									new LoginUserDetail());
				} catch (Exception e) {
					// 类型转换失败
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					// The catch takes any Exception thrown while building or sending the request
					// or parsing the reply, not only type problems. In every case the result stays
					// null and only the log records the reason.
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		// Login and registration, case 51 above, use the same sender, parser and model type and
		// differ only in the endpoint. Both therefore hand the caller a LoginUserDetail on
		// success.
		case 50:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_USER_LOGIN");
			if (callback.getInputActionParams().size() != 0) {
				try {
					result = (R) requestExecutor.new PostSender<LoginUserDetail>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/User/userLogin",
									new LoginUserParser(),
									callback.getInputActionParams(),
									new LoginUserDetail());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 56:
			LogUtils.logDebug("ControlWorkAsyncTask",
					"+++TYPE_USER_MODIFY_USER");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// This case and most of the PostSender cases below parse into a plain
					// BaseObject. The caller therefore learns only the error code and description,
					// with no payload.
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/User/userInfo",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 62:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_DEVICE_BIND");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// This is the only case that calls a method of HttpHelper instead of creating
					// a sender object, so the endpoint, request class and parser for binding are
					// chosen inside HttpHelper, not in this switch.
					result = (R) requestExecutor.bindDevice(callback
							.getInputActionParams());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}

			break;

		case 63:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_DEVICE_DEBIND");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// GetSender rather than PostSender. The request class chosen per case
					// decides how HttpHelper sends the call, so a case should not be switched to
					// another class without checking HttpHelper.
					result = (R) requestExecutor.new GetSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/Device/debind",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;

		case 64:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_DEVICE_RENAME");
			if (callback.getInputActionParams().size() != 0) {

				try {
					// Device rename, like unbind in case 63, goes through GetSender with a
					// BaseObject result.
					result = (R) requestExecutor.new GetSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/Device/synchronizDevicename",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 60:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_KEY_BIND");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// Cases 60 and 61 both parse into DeviceKeyMap. Their endpoints differ only by
					// the trailing s, which separates the single-key and multi-key forms.
					result = (R) requestExecutor.new PostSender<DeviceKeyMap>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/Device/keyindexPlaylist",
									new DeviceKeyMapParser(),
									callback.getInputActionParams(),
									new DeviceKeyMap());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}

			break;
		case 61:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_KEY_MULTI_BIND");
			if (callback.getInputActionParams().size() != 0) {
				try {
					result = (R) requestExecutor.new PostSender<DeviceKeyMap>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/Device/keyindexPlaylists",
									new DeviceKeyMapParser(),
									callback.getInputActionParams(),
									new DeviceKeyMap());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}

			break;
		case 65:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_KEY_CLEAR");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// Clearing keys returns only a status object, unlike the two key-binding cases
					// above, which return a DeviceKeyMap.
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/Device/emptyKeyindex",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}

			break;
		case 66:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_USER_UPDATE");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// Case 66 posts to updateUserInfo and case 56 posts to userInfo. Both are
					// PostSender requests with BaseObject results, so only the endpoint tells them
					// apart.
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/User/updateUserInfo",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}

			break;
		case 75:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_UPLOAD_IAMGE");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// The image path is read from the same map that is passed to the sender as a
					// whole, so the path also stays among the fields given to ImageSender. If the
					// imagepath key is absent, get returns null and null is passed as the file
					// path.
					String filePath = callback.getInputActionParams()
							.get("imagepath");
					result = (R) requestExecutor.new ImageSender<ResultStr>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/User/upload",
									filePath, new ResultStrParser(),
									callback.getInputActionParams(),
									new ResultStr());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 58:
			LogUtils.logDebug("ControlWorkAsyncTask",
					"+++TYPE_USER_MODIFY_PASSWORD");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// Case 67 below sends the same POST to the same changePass endpoint with the
					// same parser, so types 58 and 67 produce identical requests.
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/User/changePass",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 57:
			LogUtils.logDebug("ControlWorkAsyncTask",
					"+++TYPE_USER_FIND_PASSWORD");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// Password recovery returns only the status fields of a BaseObject.
					result = (R) requestExecutor.new PostSender<BaseObject>().send(
							UrlConfig.getServerUrl() + UrlConfig.getApiPath()
									+ "/User/findPassword",
							new BaseObjectParser(),
							callback.getInputActionParams(), new BaseObject());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}

			break;
		case 72:

			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_FEEDBACK");

			if (callback.getInputActionParams().size() != 0) {
				try {
					// Feedback is posted with the caller's parameters as given and gets a
					// BaseObject status back.
					result = (R) requestExecutor.new PostSender<BaseObject>().send(
							UrlConfig.getServerUrl() + UrlConfig.getApiPath()
									+ "/Feedback/message",
							new BaseObjectParser(),
							callback.getInputActionParams(), new BaseObject());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 59:
			LogUtils.logDebug("ControlWorkAsyncTask",
					"+++TYPE_USER_MUSIC_TO_RED");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// Adds music to the red-heart list through an ordinary PostSender with a
					// BaseObject result.
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/User/addRedheartMusics",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 69:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_TAGS_OPERATE");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// This is the only case that parses into a Tag, so a callback for type 69 must
					// be typed with Tag for its success value to be usable.
					result = (R) requestExecutor.new PostSender<Tag>().send(
							UrlConfig.getServerUrl() + UrlConfig.getApiPath()
									+ "/Tag/controlTags",
							new TagParser(), callback.getInputActionParams(),
							new Tag());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 55:
			LogUtils.logDebug("ControlWorkAsyncTask",
					"+++TYPE_USER_MODIFY_MUSICLIST");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// Changes to a song list go through PostSender. Only a BaseObject status comes
					// back, not the updated list.
					result = (R) requestExecutor.new PostSender<BaseObject>().send(
							UrlConfig.getServerUrl() + UrlConfig.getApiPath()
									+ "/SongList/modifyPlaylist",
							new BaseObjectParser(),
							callback.getInputActionParams(), new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 87:
			LogUtils.logDebug("ControlWorkAsyncTask",
					"+++TYPE_USER_CHANNEL_INFO");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// This uses the same imagepath lookup as case 75 but parses into a Channel
					// with ChannelDetailParser. Case 52 also returns a Channel but uses
					// ChannelInfoParser, so the two cases may fill the model differently.
					String filePath = callback.getInputActionParams()
							.get("imagepath");
					result = (R) requestExecutor.new ImageSender<Channel>().send(
							UrlConfig.getServerUrl() + UrlConfig.getApiPath()
									+ "/SongList/editPlaylist",
							filePath, new ChannelDetailParser(),
							callback.getInputActionParams(), new Channel());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}

			break;
		case 52:
			// Cases 52, 53, 54, 84, 85 and 86 log the same label as case 51. In the log, only the
			// endpoint tells these requests apart.
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_USER_REGISTER");
			if (callback.getInputActionParams().size() != 0) {
				try {
					result = (R) requestExecutor.new PostSender<Channel>().send(
							UrlConfig.getServerUrl() + UrlConfig.getApiPath()
									+ "/SongList/addPlaylist",
							new ChannelInfoParser(),
							callback.getInputActionParams(), new Channel());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 53:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_USER_REGISTER");
			if (callback.getInputActionParams().size() != 0) {
				try {
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/SongList/removePlaylist",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;

		case 73:
			LogUtils.logDebug("ControlWorkAsyncTask",
					"+++TYPE_RADIO_COLLECT_ADD");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// Cases 73 and 90 log the same label but post to different endpoints,
					// /Shares/shareResource here and /User/redSound in case 90.
					result = (R) requestExecutor.new PostSender<BaseObject>().send(
							UrlConfig.getServerUrl() + UrlConfig.getApiPath()
									+ "/Shares/shareResource",
							new BaseObjectParser(),
							callback.getInputActionParams(), new BaseObject());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;

		case 90:
			LogUtils.logDebug("ControlWorkAsyncTask",
					"+++TYPE_RADIO_COLLECT_ADD");
			if (callback.getInputActionParams().size() != 0) {
				try {
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/User/redSound",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;

		case 71:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_FRIEND_FOCUS");
			if (callback.getInputActionParams().size() != 0) {

				try {

					// Following users returns only a BaseObject status.
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/Friendships/followUsers",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;

		case 67:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_CHANGE_PASSWORD");
			if (callback.getInputActionParams().size() != 0) {

				try {

					// This request is the same as case 58: the same endpoint, parser and model,
					// sent through PostSender.
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/User/changePass",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;

		case 68:
			LogUtils.logDebug("ControlWorkAsyncTask",
					"+++TYPE_DEVICETAG_UPDATE");
			if (callback.getInputActionParams().size() != 0) {

				try {

					// Category updates post to /User/addCategory and get a BaseObject status back.
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/User/addCategory",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;

		case 70:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_UPLOAD_VOICE");
			if (callback.getInputActionParams().size() != 0) {

				try {

					// VoiceSender, used by types 70, 77, 79 and 100, is a separate request class
					// from PostSender. Types 70 and 76 both log the upload-voice label but hit
					// different endpoints with different request classes.
					result = (R) requestExecutor.new VoiceSender<RemindMessage>().send(
							UrlConfig.getServerUrl() + UrlConfig.getApiPath()
									+ "/News/addNews",
							new RemindMessageParser(),
							callback.getInputActionParams(),
							new RemindMessage());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;

		case 76:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_UPLOAD_VOICE");
			if (callback.getInputActionParams().size() != 0) {

				try {

					// VoiceUploader is used only by type 76. Its response is parsed into a
					// Remind.
					result = (R) requestExecutor.new VoiceUploader<Remind>().send(
							UrlConfig.getServerUrl() + UrlConfig.getApiPath()
									+ "/Alarm/uploadVoice",
							new RemindParser(),
							callback.getInputActionParams(),
							new Remind());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;

		case 54:
			// Music control posts to /Music/controlMusics. It shares its log label with case 51.
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_USER_REGISTER");
			if (callback.getInputActionParams().size() != 0) {
				try {
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/Music/controlMusics",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;

		case 77:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_ADD_ALARM");
			if (callback.getInputActionParams().size() != 0) {

				try {

					// Types 77 and 79 share VoiceSender and LoveAlertParser and differ only in the
					// addAlarm and editAlarm endpoints.
					result = (R) requestExecutor.new VoiceSender<LoveAlert>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/News/addAlarm",
									new LoveAlertParser(),
									callback.getInputActionParams(),
									new LoveAlert());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 78:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_OPEN_ALARM");
			if (callback.getInputActionParams().size() != 0) {

				try {
					// Opening an alarm is a plain PostSender request, unlike adding or editing an
					// alarm, which go through VoiceSender.
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/News/openAlarm",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 79:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_UPLOAD_VOICE");
			if (callback.getInputActionParams().size() != 0) {

				try {

					result = (R) requestExecutor.new VoiceSender<LoveAlert>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/News/editAlarm",
									new LoveAlertParser(),
									callback.getInputActionParams(),
									new LoveAlert());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 80:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_DELETE_ALARM");
			if (callback.getInputActionParams().size() != 0) {

				try {
					// Case 80 posts to delAlarm and case 88 to delAlarms. The endpoints differ
					// only by the trailing s.
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/News/delAlarm",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 81:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_OPERATE_ALERT");
			if (callback.getInputActionParams().size() != 0) {

				try {
					// The label says alert but the endpoint is /Recipe/openRecipe, sent through
					// GetSender.
					result = (R) requestExecutor.new GetSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/Recipe/openRecipe",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}

			break;
		case 82:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_MODIFY_SYSTEM_ALERT");
			if (callback.getInputActionParams().size() != 0) {

				try {
					// Case 95 posts the same parser and model to setRecipeParams_up. That endpoint
					// name is the only difference between the two cases.
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/Recipe/setRecipeParams",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}

			break;
		case 95:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_MODIFY_ALARM");
			if (callback.getInputActionParams().size() != 0) {

				try {
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/Recipe/setRecipeParams_up",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}

			break;
		case 83:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_UPLOAD_DEVICE_INFOR");
			if (callback.getInputActionParams().size() != 0) {

				try {
					// The device location change is sent with GetSender and parsed into a
					// BaseObject.
					result = (R) requestExecutor.new GetSender<BaseObject>().send(
							UrlConfig.getServerUrl() + UrlConfig.getApiPath()
									+ "/Device/changeDeviceLocation",
							new BaseObjectParser(),
							callback.getInputActionParams(),
							new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			
			break;

		case 85:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_USER_REGISTER");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// Cases 84 and 85 share sender, parser and model and differ only in the
					// removeCostomSonglist and resortCostomSonglist endpoints.
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/News/removeCostomSonglist",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;

		case 84:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_USER_REGISTER");
			if (callback.getInputActionParams().size() != 0) {
				try {
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/News/resortCostomSonglist",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}

			}
			break;

		case 86:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_USER_REGISTER");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// Resorting key playlists uses GetSender, while binding them in cases 60 and
					// 61 uses PostSender.
					result = (R) requestExecutor.new GetSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/Device/ResortKeyindexPlaylists",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}

			}
			break;

		case 89:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_USER_NET_REGISTER");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// These puts write into the callback's own map. They overwrite any caller
					// values for these keys, and the keys stay in the map after the request. They
					// run only after the size check, so an empty map gets neither the keys nor a
					// request.
					callback.getInputActionParams().put("loginsrc", "20000");
					callback.getInputActionParams().put("status", "1");
					result = (R) requestExecutor.new GetSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/User/updateLoginSrc",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}

			}
			break;
		case 94:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_UPDATE_DEVICE_INFOR");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// This is the only case whose URL skips UrlConfig.getApiPath. The fixed path
					// is appended directly to the server URL, so a change to the API path does not
					// affect this request.
					result = (R) requestExecutor.new GetSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ "/dongting/Api/News/deviceChange",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}

				
			}
			break;
		case 97:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_PHONE_REGISTER");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// Activation is sent with GetSender and parsed into a BaseObject.
					result = (R) requestExecutor.new GetSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/Apply/active",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}

			break;
		case 96:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_AUTH_XIAMI");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// This is the only case that returns a ChannelList, parsed by
					// ChannelListParser2, so a callback for type 96 must be typed accordingly.
					result = (R) requestExecutor.new GetSender<ChannelList>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/Collect/importxiamiCollectsbyUser",
									new ChannelListParser2(),
									callback.getInputActionParams(),
									new ChannelList());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 91:
			LogUtils.logDebug("ControlWorkAsyncTask",
					"+++TYPE_COLLECT_MUSICLIST");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// Cases 91, 92 and 93 all post to the /Collect endpoints with BaseObject
					// results and differ only in the final path segment.
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/Collect/loveLists",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 92:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_COLLECT_ALBUM");
			if (callback.getInputActionParams().size() != 0) {
				try {
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/Collect/subscribeAlbums",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 88:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_DELETE_LOVEALARM");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// Deleting several alarms uses delAlarms and the same request shape as the
					// single delete in case 80.
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/News/delAlarms",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 93:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_COLLECT_CLEAR");
			if (callback.getInputActionParams().size() != 0) {
				try {
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/Collect/emptyCollects",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
		case 98:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_INIT_DEVICE_LOCATION");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// Device initialisation is a GetSender request parsed into a BaseObject.
					result = (R) requestExecutor.new GetSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath() + "/Device/initDevice",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
			
		case 100:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_ADD_ALARM");
			if (callback.getInputActionParams().size() != 0) {

				try {

					// Sent through VoiceSender although the endpoint is under /Device. The result
					// is a plain BaseObject.
					result = (R) requestExecutor.new VoiceSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/Device/editAutocloses",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());
				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
			
		case 99:
			LogUtils.logDebug("ControlWorkAsyncTask", "+++TYPE_REMOTE_DEVICE_OPEN");
			if (callback.getInputActionParams().size() != 0) {
				try {
					// Restarting a device is a PostSender request that returns only a status
					// object.
					result = (R) requestExecutor.new PostSender<BaseObject>()
							.send(UrlConfig.getServerUrl()
									+ UrlConfig.getApiPath()
									+ "/Device/DeviceRestart",
									new BaseObjectParser(),
									callback.getInputActionParams(),
									new BaseObject());

				} catch (Exception e) {
					LogUtils.logDebug("ControlWorkAsyncTask",
							"Returned result type doesn't match the expected type!!!!");
					LogUtils.logDebug("ControlWorkAsyncTask",
							"exception message is: " + e.getMessage());
				}
			}
			break;
			
		default:
			// This branch is reached by types that passed the 50 to 499 check but have no case,
			// such as 74 or any value from 101 to 499. The null result becomes failure -904.
			LogUtils.logDebug("ControlWorkAsyncTask",
					"Not supported request Data Type in async task when request Plaza data!!!");

			result = null;
			break;
		}

		// Null here means either the type had no case, the parameter map was empty, or the
		// selected case caught an exception.
		return result;
	}

	/**
	 * 通知结果给监听者（界面或其他）
	 * 
	 * @param result
	 *            能获取到请求的返回结果
	 */
	private void notifyResult(R result) {
		// This applies the same result-to-callback mapping as onPostExecute. An error code of 0
		// means success, another code is reported with its description, and null becomes -904 with
		// "No Param".
		if (result != null && result.getErrorCode() == 0) {
			// token的用途就是在请求ID在这里，方便与 界面对应
			callback.success(callback.mToken, result);
		} else if (result != null) {
			callback.failure(callback.mToken, result.getErrorCode(),
					result.getErrorDescription());
		} else {
			callback.failure(callback.mToken, -904, "No Param");
		}
	}

}
