/*
 * Builds the cloud speech configuration and the recognition specs sent with requests.
 * createCloudConfig bundles the connection settings with a copy of the key bytes. The VA and NMA
 * factories fill a dictionary of client fields and pass it to buildRecogSpec, which attaches a
 * REQUEST_INFO parameter carrying the current time and fixed request options.
 * createDefaultRecogSpec builds a lighter spec under a different command. Every method is static,
 * and no state is kept apart from the key array.
 */
package zte.com.cn.driver.mode.engine;

import android.text.format.Time;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.cloudservices.CalllogConfig;
import com.ixnotec.dragon.toolkit.cloudservices.CloudConfig;
import com.ixnotec.dragon.toolkit.cloudservices.DictionaryParam;
import com.ixnotec.dragon.toolkit.cloudservices.NMTConfig;
import com.ixnotec.dragon.toolkit.cloudservices.SSLConfig;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.data.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import zte.com.cn.driver.mode.utils.DMLog;

public final class NuanceConfigs {

	// Application key for the cloud service (placeholder)
	private static final byte[] keyBytes = new byte[] { 0 };

	/**
	 * Returns a fresh array on each call, so anything holding the CloudConfig's array cannot
	 * change the shared static bytes.
	 */
	private static byte[] copyKeyBytes() {
		byte[] key = new byte[keyBytes.length];
		System.arraycopy(keyBytes, 0, key, 0, keyBytes.length);
		return key;
	}

	public static CloudConfig createCloudConfig() {
		// Both service options are created with false, and the SSL option is bound to a host
		// pattern; the list holds the call log option first, then SSL.
		NMTConfig calllogConfig = new CalllogConfig(false);
		NMTConfig sslConfig = new SSLConfig(false, "*.nuancemobility.net", null);
		List<NMTConfig> nmtConfig = new ArrayList<NMTConfig>();
		nmtConfig.add(calllogConfig);
		nmtConfig.add(sslConfig);
		// The port is fixed at 443, and wideband Speex is used for both audio directions.
		return new CloudConfig("ZTE_Car_Mode",
				"ztecar-ncs-cmnchn-ssl.nuancemobility.cn", 443, nmtConfig,
				"YOUR_APP_ID", copyKeyBytes(), null,
				AudioType.SPEEX_WB, AudioType.SPEEX_WB);
	}

	// 创建VA使用的语言识别设置
	public static RecogSpec createVaRecogSpec(String applicationSessionId) {
		// The caller supplies the session id, so repeated calls can share one id, unlike
		// createNmaRecogSpec, which makes a new random id each time.
		Data.Dictionary dict = new Data.Dictionary();
		dict.put("dictation_type", "ccpoi_dm_main");
		dict.put("dictation_language", "cmn-CHN");
		dict.put("ui_language", "zh");
		dict.put("application", "ZTE_Car_Mode");
		dict.put("client_build_number", "unknown");
		dict.put("phone_OS", "Android 4.4.2");
		dict.put("phone_model", android.os.Build.MODEL);
		dict.put("script_version", "5.3");
		dict.put("application_session_id", applicationSessionId);
		dict.put("can_call", 1);
		dict.put("audio_source", "SpeakerAndMicrophone");
		return buildRecogSpec(dict, 0);
	}

	private static RecogSpec buildRecogSpec(Data.Dictionary dict,
			int nlsmlResults) {

		// nlsmlResults is the only value in REQUEST_INFO that varies by caller: createVaRecogSpec
		// passes 0 and createNmaRecogSpec passes 1.
		RecogSpec recogSpec = new RecogSpec("DRAGON_NLU_ASR_CMD", dict,
				"AUDIO_INFO");

		Data.Dictionary appServerData = new Data.Dictionary();

		// The time is read when the spec is built, so a spec that is kept and reused carries its
		// build time. The format gives local time with a numeric offset, while the timezone field
		// is a fixed string, not read from the device.
		Time now = new Time();
		now.setToNow();
		appServerData.put("timezone", "Asia/Beijing");
		appServerData.put("time", now.format("%Y-%m-%dT%H:%M:%S%z"));
		appServerData.put("action_mode", "default");

		Data.Dictionary requestInfo = new Data.Dictionary();
		requestInfo.put("start", 0);
		requestInfo.put("end", 0);
		requestInfo.put("text", "");
		requestInfo.put("appserver_data", appServerData);
		requestInfo.put("binary_results", 0);
		requestInfo.put("nlsml_results", nlsmlResults);
		requestInfo.put("enable_profanity_filtering", 1);
		requestInfo.put("enable_auto_punctuation", 0);

		Data.Dictionary contentProviders = new Data.Dictionary();
		contentProviders.put("search", "google");
		contentProviders.put("maps", "google");

		requestInfo.put("content_providers", contentProviders);

		recogSpec.addParam(new DictionaryParam("REQUEST_INFO", requestInfo));
		return recogSpec;
	}

	public static RecogSpec createNmaRecogSpec() {
		Data.Dictionary dict = new Data.Dictionary();
		dict.put("dictation_type", "nma_dm_main");
		dict.put("application", "ZTE_PA");
		dict.put("client_build_number", "unknown");
		dict.put("phone_OS", "Android 4.0");
		dict.put("phone_model", android.os.Build.MODEL);
		dict.put("script_version", "5.3");
		dict.put("application_session_id", String.valueOf(UUID.randomUUID()));
		dict.put("can_call", 1);
		dict.put("dictation_language", "cmn-CHN");
		dict.put("ui_language", "zh");
		dict.put("audio_source", "SpeakerAndMicrophone");
		return buildRecogSpec(dict, 1);
	}

	/**
	 * The argument becomes dictation_type while the language stays fixed. This spec has no
	 * application fields and no appserver_data, turns auto punctuation on and leaves out
	 * nlsml_results.
	 */
	public static RecogSpec createDefaultRecogSpec(String dicationLang) {

		DMLog.logDebug("createDefaultRecogSpec type=" + dicationLang);
		Data.Dictionary dict = new Data.Dictionary();
		dict.put("dictation_type", dicationLang);
		dict.put("dictation_language", "cmn-CHN");
		RecogSpec recogSpec = new RecogSpec("NVC_ASR_CMD", dict, "AUDIO_INFO");
		Data.Dictionary requestInfo = new Data.Dictionary();
		requestInfo.put("start", 0);
		requestInfo.put("end", 0);
		requestInfo.put("text", "");
		requestInfo.put("enable_auto_punctuation", 1);
		requestInfo.put("binary_results", 0);
		recogSpec.addParam(new DictionaryParam("REQUEST_INFO", requestInfo));
		return recogSpec;
	}
}
