/*
 * Connects the IM session to QR code features: creating a group or team code, looking up what a
 * scanned code refers to, and reading a code from an image file. Creation is a chain.
 * requestQRcodeId gets a session token, calls the create endpoint and builds a URI from the
 * returned id using a settings template. encodeTextToQRCode then renders that URI into a bitmap
 * attached to the same YYQrcode. Info lookup uses the same token-then-HTTP pattern against a
 * different endpoint. Image scanning runs on the manager's own executor, while the other calls
 * finish inside the token and HTTP callbacks.
 */
package com.galnovex.sns.im.zxing;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.ThreadPoolManager;
import com.galnovex.sns.im.zxing.entity.YYQrcode;
import com.galnovex.sns.im.zxing.entity.YYQrcodeErrorMsg;
import com.galnovex.sns.im.zxing.entity.YYQrcodeInfo;
import com.google.zxing.Result;

import java.util.concurrent.ExecutorService;

/**
 * 二维码管理类
 */

public class QRCoderManager {
    private static final String TAG = QRCoderManager.class.getSimpleName();

    private ExecutorService pool;
    /**
     * Created eagerly when the class loads, so getInstance only returns it and every caller shares
     * one executor.
     */
    private static QRCoderManager ourInstance = new QRCoderManager();

    public static synchronized QRCoderManager getInstance() {
        return ourInstance;
    }

    private QRCoderManager() {
        // The executor is created once here, and scanningImage is its only user.
        pool = ThreadPoolManager.newThreadPool(QRCoderManager.class.getSimpleName(), 0, 1);
    }


    /**
     * 创建群二维码
     *
     * @param chatGroupId      群组id
     * @param qrcodeSize       二维码大小
     * @param qrcodeCenterIcon 二维码中间图标
     * @param yyimCallBack     回调函数
     */
    public void createChatGroupQRCode(final String chatGroupId,
                                      final int qrcodeSize,
                                      final Bitmap qrcodeCenterIcon,
                                      final YYIMCallBack<YYQrcode> yyimCallBack) {
        // false selects the chat group URI template in requestQRcodeId. Token or HTTP failures are
        // logged and passed on with their code and message unchanged. Success goes on to render
        // the bitmap.
        requestQRcodeId(chatGroupId, false, new YYIMCallBack<YYQrcode>() {
            @Override
            public void onSuccess(YYQrcode yyQrcode) {
                encodeTextToQRCode(yyQrcode,
                        qrcodeSize, qrcodeCenterIcon, yyimCallBack);
            }

            @Override
            public void onError(int i, String s) {
                YYIMLogger.d(TAG, s);
                yyimCallBack.onError(i, s);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    /**
     * 创建团队二维码
     *
     * @param chatGroupId      群组id
     * @param qrcodeSize       二维码大小
     * @param qrcodeCenterIcon 二维码中间图标
     * @param yyimCallBack     回调函数
     */
    public void createTeamQRCode(final String chatGroupId,
                                 final int qrcodeSize,
                                 final Bitmap qrcodeCenterIcon,
                                 final YYIMCallBack<YYQrcode> yyimCallBack) {
        // Same flow as createChatGroupQRCode, except that true selects the team URI template.
        requestQRcodeId(chatGroupId, true, new YYIMCallBack<YYQrcode>() {
            @Override
            public void onSuccess(YYQrcode yyQrcode) {
                encodeTextToQRCode(yyQrcode,  qrcodeSize, qrcodeCenterIcon, yyimCallBack);
            }

            @Override
            public void onError(int code, String errMsg) {
                YYIMLogger.d(TAG, errMsg);
                yyimCallBack.onError(code, errMsg);
            }

            @Override
            public void onProgress(int i, String s) {

            }

        });
    }

    /**
     * 扫描读取二维码图片所对应的内容
     *
     * @param path         二维码图片路径
     * @param yyimCallBack 回调函数
     */
    public void scanningImage(final String path,
                              final YYIMCallBack<String> yyimCallBack) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // Decoding runs on the executor, so yyimCallBack is invoked on that worker thread,
                // not the caller's. A null result, whether from an empty path, an unreadable file
                // or no code found, maps to error 3011.
                Result result = QRCodeUtils.scanningImage(path);
                if (result == null) {
                    yyimCallBack.onError(3011, "不是一张二维码图片");
                } else {
                    //数据返回
                    if (!TextUtils.isEmpty(result.getText())) {
                        yyimCallBack.onSuccess(result.getText());
                    }
                }
            }
        });

    }

    /**
     * 查询二维码信息
     *
     * @param qrcodeId     二维码id
     * @param yyimCallBack 回调函数
     */
    public void getQRCodeInfo(final String qrcodeId, final YYIMCallBack<YYQrcodeInfo> yyimCallBack) {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYIMSettings ymSettings = YYIMChatManager.getInstance().getYmSettings();
                String etpKey = ymSettings.getEtpKey();
                String appKey = ymSettings.getAppKey();
                // The settings URL is a format template filled with the enterprise key and then
                // the app key. The user id, token and QR code id are added as request parameters.
                String url = String.format(ymSettings.getQrcodeInfoUrl(), etpKey, appKey);
                BaseBuilder baseBuilder = YYHttpClient.get().url(url);
                baseBuilder
                        .addParams("userid", YYIMSessionManager.getInstance().getUserId())
                        .addParams("token", token)
                        .addParams("mucqr_id", qrcodeId);


                baseBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        String errMsg = "查询二维码信息失败";
                        if (yyimCallBack != null) {
                            try {
                                // The failure's message is parsed as a JSON error body. Detail
                                // code 4001 becomes 3210, 4031 becomes 3110 and 4032 becomes 3211.
                                // Any other code, or a message that cannot be parsed, falls back
                                // to 3010 with the raw message or the default text.
                                YYQrcodeErrorMsg qrcodeErrorMsg = JSON.parseObject(e.getMessage(), YYQrcodeErrorMsg.class);
                                if(qrcodeErrorMsg.getDetailCode()==4001){
                                    yyimCallBack.onError(3210,"群组信息不存在");
                                }else if(qrcodeErrorMsg.getDetailCode()==4031){
                                    yyimCallBack.onError(3110,"二维码已过期");
                                }else if(qrcodeErrorMsg.getDetailCode()==4032){
                                    yyimCallBack.onError(3211,"分享者以退群");
                                }else{
                                    yyimCallBack.onError(3010, TextUtils.isEmpty(e.getMessage()) ? errMsg : e.getMessage());
                                }
                            } catch (Exception e1) {
                                yyimCallBack.onError(3010, TextUtils.isEmpty(e.getMessage()) ? errMsg : e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String body) {
                        try {
                            if (yyimCallBack != null) {
                                YYQrcodeInfo yyQrcodeInfo = JSON.parseObject(body, YYQrcodeInfo.class);
                                // isJoined is true when the local chat manager already has a group
                                // whose id equals the returned name.
                                yyQrcodeInfo.setIsJoined(YYIMChatManager.getInstance().getChatGroupById(yyQrcodeInfo.getName()) != null);
                                yyimCallBack.onSuccess(yyQrcodeInfo);
                            }
                        } catch (Exception e) {
                            // A parse failure or other exception here goes to this callback's
                            // onError with a null request, so it passes through the same mapping
                            // as a network failure.
                            this.onError(null, e);
                        }
                    }
                }, true);

            }

            // A token failure is logged and reported as 3010 with its message, replacing the
            // original code.
            @Override
            public void onError(int code, String s) {
                YYIMLogger.d(TAG, s);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(3010, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }

    /*****************************************
     * private methods
     ****************************************/

    private void requestQRcodeId(final String chatGroupId, final boolean isTeam, final YYIMCallBack<YYQrcode> yyimCallBack) {
        // Gets a token, asks the create endpoint for a new QR code id for chatGroupId, and
        // completes yyimCallBack with a YYQrcode whose URI is built from that id. Every failure on
        // this path is reported as 3010.
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                YYIMSettings ymSettings = YYIMChatManager.getInstance().getYmSettings();
                String etpKey = ymSettings.getEtpKey();
                String appKey = ymSettings.getAppKey();
                String url = String.format(ymSettings.getCreateQrCodeUrl(), etpKey, appKey);
                BaseBuilder baseBuilder = YYHttpClient.get().url(url);
                baseBuilder
                        .addParams("userid", YYIMSessionManager.getInstance().getUserId())
                        .addParams("token", token)
                        .addParams("mucid", chatGroupId);

                baseBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        String errMsg = "创建二维码失败";
                        if (yyimCallBack != null) {
                            // Reports the exception's message, or the default text when that
                            // message is empty.
                            yyimCallBack.onError(3010, TextUtils.isEmpty(e.getMessage()) ? errMsg : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String body) {
                        try {
                            YYQrcode yyQrcode = JSON.parseObject(body, YYQrcode.class);
                            // The URI to be encoded is the team or chat group template from
                            // settings, with mucqr_id substituted. With isTeam true,
                            // getTeamQrcodeUrl supplies the template.
                            yyQrcode.setUri(isTeam ? String.format(YYIMSettings.getInstance().getTeamQrcodeUrl(), yyQrcode.getMucqr_id())
                                    : String.format(YYIMSettings.getInstance().getChatGroupQrcodeUrl(), yyQrcode.getMucqr_id()));
                            if (yyimCallBack != null) {
                                yyimCallBack.onSuccess(yyQrcode);
                            }
                        } catch (Exception e) {
                            // JSON or formatting exceptions reuse the error path above and end up
                            // as 3010.
                            this.onError(null, e);
                        }
                    }
                }, true);

            }

            @Override
            public void onError(int code, String s) {
                YYIMLogger.d(TAG, s);
                if (yyimCallBack != null) {
                    yyimCallBack.onError(3010, s);
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Runs inside the HTTP success callback chain. A null bitmap from QRCodeUtils, for an empty
     * URI or an encoding failure, becomes error 3010. Otherwise the bitmap is stored on the same
     * YYQrcode before onSuccess is called.
     */
    private void encodeTextToQRCode(YYQrcode yyQrcode,int qrcodeSize, Bitmap qrcodeCenterIcon,
                                    final YYIMCallBack<YYQrcode> yyimCallBack) {
        Bitmap bitmap = QRCodeUtils.encodeTextToQRCode(yyQrcode.getUri(), qrcodeSize, qrcodeCenterIcon);
        if (bitmap != null) {
            yyQrcode.setQrcode(bitmap);
            if (yyimCallBack != null) {
                yyimCallBack.onSuccess(yyQrcode);
            }
        } else {
            if (yyimCallBack != null) {
                yyimCallBack.onError(3010, "创建二维码失败");
            }
        }

    }

}
