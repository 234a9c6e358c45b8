/*
 * Wraps one shared iFlytek SpeechRecognizer for cloud Mandarin recognition that returns JSON
 * results. A getInstance overload creates the singleton. Its constructor then sets the recognizer
 * up either for dictation with caller-chosen endpoint timeouts (setParam) or for file/stream
 * recognition, where audio is pushed through writeAudio (setFileStreamParam). Callers register a
 * RecognizerListener and then call prepareAudio, which starts listening, feeds a whole file or
 * Base64 payload and stops. cancel and stopListening end a session early, and setWakeUpGrammar
 * builds a cloud ABNF grammar from an asset file.
 */
package galnovex.ai.xiaoyoulibrary.speech;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AudioManager {

    /**
     * Created lazily by initSpeech; while it is null, getInstance discards the singleton and most
     * public operations do nothing.
     */
    private SpeechRecognizer mIat = null;
    // 缓冲语法ID
    private String mCloudGrammarID;
    // 语法文件
    private String mCloudGrammar = null;
    // 语音听写结果UI监听器
    private RecognizerListener mRecognizerListener;
    // ISE_CLOUD ISE_LOCAL云端还是本地
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    private boolean isPrepare;
    /**
     * Shared singleton, replaced only when its recognizer is null.
     */
    private static AudioManager mInstance;

    /**
     * Returns the shared instance and sets it up for file/stream input on first creation. An
     * existing instance whose recognizer is null is dropped first, so creation is retried. A
     * healthy instance is returned unchanged, so audiofile and initAppId have no effect on later
     * calls, even if the instance was built by the other overload.
     */
    public static AudioManager getInstance(Context context, String audiofile, String initAppId) {
        if (mInstance != null && mInstance.mIat == null){
            mInstance = null;
        }
        if (mInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (AudioManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioManager(context, audiofile, initAppId);
                }
            }
        }
        return mInstance;
    }

    /**
     * Same lifecycle as the other overload, but first creation sets up dictation: for example,
     * bos_time "4000" and eos_time "1000" become VAD_BOS and VAD_EOS. The audio source passed on
     * is empty, so source -1 is not set.
     */
    public static AudioManager getInstance(Context context, String bos_time, String eos_time,String initAppId) {
        if (mInstance != null && mInstance.mIat == null){
            mInstance = null;
        }
        if (mInstance == null) {
            synchronized (AudioManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioManager(context, bos_time, eos_time,initAppId);
                }
            }
        }
        return mInstance;
    }

    /**
     * Must be set before startSpeechRecorder, which hands it to startListening to receive
     * recognition results.
     */
    public void setmRecognizerListener(RecognizerListener mRecognizerListener) {
        this.mRecognizerListener = mRecognizerListener;
    }

    /**
     * 构造方法
     */
    private AudioManager(Context context, String audio, String initAppId) {
        setFileStreamParam(context, audio, initAppId);
    }

    private AudioManager(Context context, String bos_time, String eos_time, String initAppId) {
        setParam(context, bos_time, eos_time, "", initAppId);
    }

    /**
     * Registers the app id with SpeechUtility, with force_login appended, before creating the
     * recognizer. It both assigns mIat and returns it. The InitListener ignores its status code,
     * so an init failure is not reported here.
     */
    private SpeechRecognizer initSpeech(Context context, String appId) {
        //输入应用id
        SpeechUtility.createUtility(context.getApplicationContext(), appId + ",force_login=true");
        //1.创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
        mIat = SpeechRecognizer.createRecognizer(context, new InitListener() {
            @Override
            public void onInit(int i) {
            }
        });
        return mIat;
    }

    public boolean isListening() {
        if (mIat == null){
            return  false;
        }
        return mIat.isListening();
    }

    /**
     * 读取asset目录下文件。
     *
     * @return content
     */
    public static String readFile(Context mContext, String file, String code) {
        // Reads the whole asset with one read sized by available(). Any exception, such as a
        // missing asset or an unknown charset name, is printed and yields an empty string.
        int len = 0;
        byte[] buf = null;
        String result = "";
        try {
            InputStream in = mContext.getAssets().open(file);
            len = in.available();
            buf = new byte[len];
            in.read(buf, 0, len);

            result = new String(buf, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 唤醒配置
     *
     * @param context
     */
    public void setWakeUpGrammar(Context context, GrammarListener listener) {
        // Needs a recognizer already created through getInstance, since mIat is used without a
        // null check. mEngineType stays TYPE_CLOUD in this class, so the grammar is always built,
        // and the listener receives the build outcome.
        mCloudGrammar = readFile(context, "wake_grammar_sample.abnf", "utf-8");
        // 设置引擎类型
        if (mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
            mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
            // 设置文本编码格式
            mIat.setParameter(SpeechConstant.TEXT_ENCODING, "utf-8");
            // 构建语法
            mIat.buildGrammar("abnf", mCloudGrammar, listener);
        }
    }

    /**
     * 参数设置
     *
     * @param vad_Bos     前端点超时
     * @param vad_Eos     后端点超时
     * @param audioSource 录音来源 default.mic.mic0
     */
    public void setParam(Context mContext, String vad_Bos, String vad_Eos, String audioSource, String initAppId) {
        // Creates the recognizer on first use; if it is still null, the method returns with
        // nothing set up.
        if (mIat == null) {
            mIat = initSpeech(mContext, initAppId);
        }
        if (mIat == null) {
            return;
        }

        // Clearing PARAMS resets earlier settings, so values from a previous setParam or
        // setFileStreamParam call do not carry over.
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        mIat.setParameter(SpeechConstant.VAD_BOS, vad_Bos);
        mIat.setParameter(SpeechConstant.VAD_EOS, vad_Eos);
        // Value 0 asks for results without punctuation.
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");
        mIat.setParameter("dwa", "wpgs");
        //根据录音来源做调整
        if (!TextUtils.isEmpty(audioSource)) {
            mIat.setParameter(SpeechConstant.AUDIO_SOURCE, "-1");
        }
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The recorded audio is also saved as iat.wav in the app's external "msc" files directory.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, mContext.getExternalFilesDir("msc").getAbsolutePath() + "/iat.wav");
    }

    /**
     * @param initAppId 初始化的id
     * @description 文件识别的参数
     */
    public void setFileStreamParam(Context mContext, String audioSource, String initAppId) {
        if (mIat == null) {
            mIat = initSpeech(mContext, initAppId);
        }
        if (mIat == null) {
            return;
        }
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        // Fixed 10-second front and back endpoint timeouts and overall speech timeout
        // (milliseconds), with punctuation turned on by ASR_PTT 1.
        mIat.setParameter(SpeechConstant.VAD_BOS, "10000");
        mIat.setParameter(SpeechConstant.VAD_EOS, "10000");
        mIat.setParameter(SpeechConstant.SPEECH_TIMEOUT, "10000");
        mIat.setParameter(SpeechConstant.ASR_PTT, "1");
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");

        // -1: 通过 writeAudio 写入音频
        int sourceCode = -1;
        mIat.setParameter(SpeechConstant.AUDIO_SOURCE, "" + sourceCode);
    }

    /**
     * @param isBase64 base64编码的音频
     */
    public void startSpeechRecorder(String audioSource, boolean isBase64) {
        // Audio is fed only when startListening succeeds and audioSource is non-empty. The
        // Base64-decoded bytes or the file bytes are written as one block, then stopListening
        // marks the end of input so the listener gets the final result. A file read that yields
        // null cancels the session, while malformed Base64 throws from Base64.decode.
        if (mIat == null){ return;}
        //开启监听
        int ret = mIat.startListening(mRecognizerListener);
        if (ret != ErrorCode.SUCCESS) {
            Log.v("startSpeechRecorder", "success");
        } else {
            if (!TextUtils.isEmpty(audioSource)) {
                //开始向音频容器发送音频流
                byte[] audiDate = null;
                if (isBase64) {
                    audiDate = getByte(audioSource);
                } else {
                    audiDate = readAudioFile(audioSource);
                }
                if (audiDate != null) {
                    mIat.writeAudio(audiDate, 0, audiDate.length);
                    mIat.stopListening();
                } else {
                    mIat.cancel();
                }
            }
        }
    }

    private byte[] getByte(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /**
     * 本地文件处理
     */
    public static byte[] readAudioFile(String filePath) {
        // Returns null when the file cannot be opened or an IOException occurs. Otherwise it sizes
        // the array from available() and fills it with one read call; a 32000-byte wav, for
        // example, gives a 32000-byte array.
        try {
            InputStream in = null;
            try {
                in = new FileInputStream(new File(filePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (null != in) {
                byte[] audiodata = new byte[in.available()];
                in.read(audiodata);
                in.close();
                return audiodata;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Treats wavPath as a file path, never as Base64.
     */
    public void prepareAudio(String wavPath) {
        startSpeechRecorder(wavPath, false);
    }

    public void prepareAudio(String textPath, boolean isBase64) {
        startSpeechRecorder(textPath, isBase64);
    }

    /**
     * 取消
     */
    public void cancel() {
        // Aborts the session and drops pending results, whereas stopListening ends input and still
        // delivers the final result.
        if (mIat != null) {
            mIat.cancel();
        }
    }

    /**
     * 停止监听
     */
    public void stopListening() {
        if (mIat != null) {
            mIat.stopListening();
        }
    }

}
