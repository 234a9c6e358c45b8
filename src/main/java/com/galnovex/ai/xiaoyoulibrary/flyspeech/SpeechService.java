/*
 * Singleton over the iFlytek SDK covering speech synthesis, recognition through AudioManager, and
 * voice wake-up. init registers the app id with SpeechUtility and creates the synthesizer, an
 * AudioManager and the wakeuper. Methods that find no key fall back to the manifest meta-data
 * "speech_key_android". Recognition first stops wake-up listening, and MyWakeuperListener calls
 * reStartWakeUp after results to resume it. All state lives in fields of the single static
 * instance, so every caller shares the same synthesizer, recorder and wake-up listener.
 */
package com.galnovex.ai.xiaoyoulibrary.flyspeech;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.util.ResourceUtil;

import galnovex.ai.xiaoyoulibrary.speech.AudioManager;
import galnovex.ai.xiaoyoulibrary.speech.XfWakeuperListener;
import galnovex.ai.xiaoyoulibrary.speech.callback.SpeechCallback;

/**
 * 科大讯飞的整体思路
 */
public class SpeechService {

    /**
     * App id used for SDK registration; it also names the wake-up resource file under assets/ivw.
     */
    private String speechKey;//讯飞的key
    /**
     * Created on the first getInstance call.
     */
    private static SpeechService speechService;
    // 语音合成对象
    private SpeechSynthesizer speechSynthesizer = null;
    private AudioManager mAudioManager;
    private VoiceWakeuper voiceWake;
    private XfWakeuperListener xfWakeuperListener;//唤醒对象
    private SpeechCallback mCallback;

    /**
     * Engine type applied by the three-argument setParam; the no-argument setParam sets cloud
     * directly.
     */
    private String mEngineType = SpeechConstant.TYPE_CLOUD;

    private Context context;

    /**
     * Pause and timeout values passed as strings to AudioManager by the three-argument init only,
     * so setTimeDelay must run before that init to take effect.
     */
    private int pTime = 3000;
    private int nTime = 1000;
    /**
     * Replaced by init's argument; MyWakeuperListener copies the reference when it is first
     * created, so a later init does not change the words it uses.
     */
    private String[] wakeUpWords = {"嗨智多星", "智多星你好", "你好智多星"};//唤醒的词语
    /**
     * Created once by startWakeUp and reused by every restart, including reStartWakeUp.
     */
    private MyWakeuperListener wakeuperListener;

    public void setTimeDelay(int pTime, int nTime) {//设置超出时间时候 就不再继续
        this.pTime = pTime;
        this.nTime = nTime;
    }

    /**
     * When non-empty, initSet passes it to the wakeuper as the cloud grammar.
     */
    private String mCloudGrammarID; //云端语法ID

    private SpeechService() {
    }

    public static SpeechService getInstance() {
        if (speechService == null) {
            speechService = new SpeechService();
        }
        return speechService;
    }

    public void init(Context context, String key, String[] wakeWords) {
        this.context = context;
        wakeUpWords = wakeWords;
        speechKey = key;
        // The app id is registered before the synthesizer and wakeuper are created from the same
        // context.
        SpeechUtility.createUtility(context, SpeechConstant.APPID + "=" + key);
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        mAudioManager = AudioManager.getInstance(context, String.valueOf(pTime), String.valueOf(nTime), key);
        voiceWake = VoiceWakeuper.createWakeuper(context, null);
    }

    public void init(Context context, String key, String[] wakeWords, SpeechCallback callback) {
        this.context = context;
        wakeUpWords = wakeWords;
        speechKey = key;
        mCallback = callback;
        SpeechUtility.createUtility(context, SpeechConstant.APPID + "=" + key);
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        // Uses fixed 3000 and 1000 regardless of pTime and nTime.
        mAudioManager = AudioManager.getInstance(context, "3000", "1000", key);
        voiceWake = VoiceWakeuper.createWakeuper(context, null);
    }

    public SpeechCallback getCallback() {
        return mCallback;
    }

    public void startSpeech(Context context, String pTime, String nTime, String appId, RecognizerListener l) {
        // Wake-up is stopped before the appId check, so an empty appId returns with wake-up left
        // stopped and nothing recording.
        stopWakeUp(context);
        if (TextUtils.isEmpty(appId)) {
            return;
        } else {
            mAudioManager = AudioManager.getInstance(context, pTime, nTime, appId);
            mAudioManager.setmRecognizerListener(l);
            mAudioManager.prepareAudio("");
        }
    }

    public void startSpeech(Context context, String pTime, String nTime, RecognizerListener l) {
        // On API 23 and above, a missing RECORD_AUDIO permission is reported through l.onError
        // with code 0, and wake-up is left running.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED){
                SpeechError error = new SpeechError(0,"缺少录音权限");
                l.onError(error);
                return;
            }
        }

        stopWakeUp(context);
        if (TextUtils.isEmpty(speechKey)) {
            speechKey = getMetaDataValue(context, "speech_key_android");//没有就必须填写这个key
        }
        // An existing AudioManager is reused, so the pTime and nTime arguments apply only when
        // none exists, for example after cancelSpeech.
        if (mAudioManager == null) {
            mAudioManager = AudioManager.getInstance(context, pTime, nTime, speechKey);
        }
        mAudioManager.setmRecognizerListener(l);
        mAudioManager.prepareAudio("");
    }


    public void startRecognize(Context context, String restxt, boolean isDigit, RecognizerListener l) {
        if (TextUtils.isEmpty(speechKey)) {
            speechKey = getMetaDataValue(context, "speech_key_android");//没有就必须填写这个key
        }

        if (null!=l){
            // The listener is told speech began before the AudioManager is fetched and recording
            // is prepared.
            l.onBeginOfSpeech();
        }


        // Replaces mAudioManager on every call using the reference text, so a later startSpeech
        // reuses this manager.
        mAudioManager = AudioManager.getInstance(context, restxt, speechKey);

        mAudioManager.setmRecognizerListener(l);
        mAudioManager.prepareAudio(restxt, isDigit);
    }


    public void stopSpeech() { //停止录音
        if (mAudioManager != null && mAudioManager.isListening()) {
            mAudioManager.stopListening();
        }
    }

    /**
     * Clearing the field makes the next four-argument startSpeech fetch a manager with its own
     * timing arguments.
     */
    public void cancelSpeech() {
        if(mAudioManager!=null) {
            mAudioManager.stopListening();
            mAudioManager.cancel();
            mAudioManager = null;
        }
    }

    public void startListening(Context context, String key, String text, SynthesizerListener listener) {
        // The key is only checked for emptiness and is not stored; setParam creates the
        // synthesizer if needed and starts speaking.
        if (TextUtils.isEmpty(key)) return;
        setParam(context, text, listener);
    }

    public void startListening(Context context, String key, String text) {
        if (TextUtils.isEmpty(key)) return;
        setParam(context, text, null);
    }


    public void startListening(Context context, String text, SynthesizerListener listener) {//这里需要有需要转的string
        // Returns without speaking until init has created the synthesizer; otherwise it applies
        // the full parameter set and interrupts any current speech first.
        if (speechSynthesizer == null) {
            return;
        }
        if (TextUtils.isEmpty(speechKey)) {
            speechKey = getMetaDataValue(context, "speech_key_android");
        }
        setParam();
        if (speechSynthesizer.isSpeaking()) {
            stopListening();
        }
        speechSynthesizer.startSpeaking(text, listener);
    }

    /**
     * 合成语音
     */
    public void startListening(Context context, String text) {
        if (TextUtils.isEmpty(speechKey)) {
            speechKey = getMetaDataValue(context, "speech_key_android");//没有就必须填写这个key
        }

        // The synthesizer may still be null here; setParam creates it lazily before speaking.
        if (speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
            stopListening();
        }

        setParam(context, text, null);  // 设置参数
    }

    /**
     * 停止语音
     */
    public void stopListening() {
        if (speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
            speechSynthesizer.stopSpeaking();
        }
    }

    /**
     * 获取是否正在播报
     */
    public boolean isSpeaking() {
        // Reports false when no synthesizer exists yet.
        return speechSynthesizer != null ? speechSynthesizer.isSpeaking() : false;
    }

    public void startWakeUp(Activity act, XfWakeuperListener wakeupListener) {//这里跟讯飞有关的封装个统一的从讯飞内部出来
        // A null listener keeps the previously stored one rather than clearing it.
        if (wakeupListener != null) {
            xfWakeuperListener = wakeupListener;
        }
        if(wakeuperListener==null) {
            wakeuperListener = new MyWakeuperListener(act, wakeUpWords);
        }
        wakeuperListener.setxfWakeupListener(xfWakeuperListener);
        // wakeUp runs with speechKey in either case; the grammar id is applied inside initSet.
        if (TextUtils.isEmpty(mCloudGrammarID)) {
            wakeUp(speechKey);
        } else {
            wakeUp(speechKey);
        }
    }

    /**
     * Resumes listening without re-applying parameters, relying on those set by wakeUp, and passes
     * wakeuperListener, which startWakeUp must have created.
     */
    public void reStartWakeUp(){
        voiceWake = VoiceWakeuper.getWakeuper();
        if (voiceWake != null && !voiceWake.isListening()) {
            voiceWake.startListening(wakeuperListener);
        }
    }

    /**
     * 设置唤醒参数并开始唤醒监听
     */
    private void wakeUp(String key) {

        voiceWake = VoiceWakeuper.getWakeuper();
        // Parameters are set only when not already listening; initSet returns early on an empty
        // key, but listening still starts.
        if (voiceWake != null && !voiceWake.isListening()) {
            // 设置唤醒参数
            initSet(context, voiceWake, key);
            // 开始唤醒监听
            voiceWake.startListening(wakeuperListener);
        }
    }

    public void stopWakeUp(Context context) {
        voiceWake = VoiceWakeuper.getWakeuper();
        if (voiceWake != null && voiceWake.isListening()) {
            voiceWake.stopListening();
        }
    }

    /**
     * 参数设置
     *
     * @param text
     */
    private void setParam(Context context, String text, SynthesizerListener listener) {
        // Creates the synthesizer on demand, so this path works even without init.
        if (this.speechSynthesizer == null) {
            this.speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        }
        if (speechSynthesizer != null) {
            speechSynthesizer.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
            speechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");

            speechSynthesizer.setParameter(SpeechConstant.SPEED, "50");
            speechSynthesizer.setParameter(SpeechConstant.VOLUME, "50");
            speechSynthesizer.setParameter(SpeechConstant.PITCH, "50");
            // Speaking starts as part of setting parameters, so callers of this overload do not
            // call startSpeaking themselves.
            speechSynthesizer.startSpeaking(text, listener);
        }
    }

    /**
     * 参数设置
     */
    private void setParam() {
        if (speechSynthesizer == null) {
            return;
        }
        // 清空参数
        speechSynthesizer.setParameter(SpeechConstant.PARAMS, null);
        speechSynthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        speechSynthesizer.setParameter(SpeechConstant.TTS_DATA_NOTIFY, "1");//开启获取
        // 设置在线合成发音人
        speechSynthesizer.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        //设置合成语速
        speechSynthesizer.setParameter(SpeechConstant.SPEED, "50");
        //设置合成音调
        speechSynthesizer.setParameter(SpeechConstant.PITCH, "50");
        speechSynthesizer.setParameter(SpeechConstant.VOLUME, "50");
        //设置播放器音频流类型
        speechSynthesizer.setParameter(SpeechConstant.STREAM_TYPE, "3");
        // 设置播放合成音频打断音乐播放，默认为true
        speechSynthesizer.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "false");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        speechSynthesizer.setParameter(SpeechConstant.AUDIO_FORMAT, "pcm");
        // Synthesized audio is also written as PCM to msc/tts.pcm on external storage.
        speechSynthesizer.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.pcm");

    }

    /**
     * 语音唤醒的设置
     */
    private void initSet(Context context, VoiceWakeuper mIvw, String key) {
        // With no key no parameters are set, because the resource path is derived from the key.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // 清空参数
        mIvw.setParameter(SpeechConstant.PARAMS, null);
        // 设置引擎
        mIvw.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 唤醒门限值
        mIvw.setParameter(SpeechConstant.IVW_THRESHOLD, "1450");
        // 设置唤醒+识别模式
        mIvw.setParameter(SpeechConstant.IVW_SST, "oneshot");
        // 设置唤醒结果的数据格式
        mIvw.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置唤醒资源路径
        mIvw.setParameter(SpeechConstant.IVW_RES_PATH, getResourse(context, key));
        if (!TextUtils.isEmpty(mCloudGrammarID)) {
            mIvw.setParameter(SpeechConstant.CLOUD_GRAMMAR, mCloudGrammarID);
        }

    }

    // 获取识别资源路径
    private String getResourse(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        final StringBuffer resPath = new StringBuffer();
        // A key such as "appid=abc" becomes "abc" (the part after the first '='), so the resource
        // resolves to assets ivw/abc.jet.
        if (key.contains("appid=")) {
            key = key.split("=")[1];
        }
        resPath.append("ivw_res_path=" + ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "ivw/" + key + ".jet"))
                .append(",engine_start=ivw");
        return ResourceUtil.generateResourcePath(context, ResourceUtil.RESOURCE_TYPE.assets, "ivw/" + key + ".jet");
    }

    /**
     * Returns "" when the package info or the entry is missing; other values go through toString,
     * so a numeric entry stored in the Bundle as an Integer, say 12345, comes back as "12345".
     */
    private String getMetaDataValue(Context context, String name) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        Object valueObj = null;
        try {
            ai = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                valueObj = ai.metaData.get(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SummerActivity", "Could not read the name in the manifest file.");

        }
        if (valueObj == null) {
            Log.d("SummerActivity", "The name '" + name + "' is not defined in the manifest file's meta data.");
            return "";
        }
        return valueObj.toString();
    }


}
