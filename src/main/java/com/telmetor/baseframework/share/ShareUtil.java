/*
 * Sends a ShareModule to WeChat (chat or Moments) or to WeiboUtil, chosen by its channel code, and
 * provides bitmap helpers that turn images into small thumbnails. startShare stores an application
 * context in static state. shareViaWechat then creates and registers an IWXAPI in the static wxApi
 * field and, if WeChat is installed, starts a ShareByWxTask that builds the message by type code
 * and sends it through that same wxApi off the main thread. parsePic downsamples images and
 * compressImage shrinks the JPEG to about 30 KB. Other helpers render views to bitmaps, write
 * bitmaps to a temp folder and clear it.
 */
package com.telmetor.baseframework.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.telmetor.baseframework.utils.BitmapUtils;
import com.telmetor.baseframework.utils.Constant;
import com.telmetor.baseframework.utils.StringUtils;
import com.telmetor.baseframework.utils.UmengUtils;
import com.telmetor.baseframework.utils.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享微信好友、朋友圈工具类
 */
public class ShareUtil {
    /**
     * Shared API handle that is replaced on every shareViaWechat or isWXAppInstalled call;
     * ShareByWxTask reads it when it sends, so the task uses whichever instance was created last.
     */
    private static IWXAPI wxApi = null;
    /*** 上下文 */
    private static Context baseContext;

    // 单例模式
    private static ShareUtil instance;

    /**
     * Lazy singleton without locking; its only use here is to supply the enclosing instance that
     * the inner ShareByWxTask needs.
     */
    private static ShareUtil getInstance() {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    /**
     * Callers use the static methods; an instance exists only to host ShareByWxTask and
     * buildTransaction.
     */
    private ShareUtil() {

    }

    /**
     * Unlike startShare, this replaces any stored context, and that context is then used for
     * creating the WeChat API and showing toasts.
     */
    public static void initContext(Context context) {
        baseContext = context;
    }

    /**
     * 开始分享
     *
     * @param module
     */
    public static void startShare(Context context, ShareModule module) {
        // Channel codes 1 and 2 go to WeChat, 3 goes to Weibo, and any other value only shows an
        // invalid-type toast.
        try {
            if (module == null) {
                Utils.showToast(context, "分享数据有误");
                return;
            }

            // Only the first context's application context is kept; later calls with a different
            // context do not replace it.
            if (baseContext == null) {
                baseContext = context.getApplicationContext();
            }
            // 渠道: 1 微信好友, 2 朋友圈, 3 微博
            if (module.mShareChannel == 2
                    || module.mShareChannel == 1) {

                shareViaWechat(module);
                // This report runs whether or not WeChat is installed, because shareViaWechat's
                // boolean result is ignored, and it runs before the background task has sent
                // anything, so it does not mean the share succeeded.
                reportToUmeng(context, module);
            } else if (module.mShareChannel == 3) {
                // The Weibo path needs context to be an Activity; any other Context fails this
                // cast, and the ClassCastException is handled by the RuntimeException branch
                // below.
                WeiboUtil.getInstance((Activity) context).startShare(context, module);
            } else {
                Utils.showToast(context, "无效类型");
            }

        } catch (RuntimeException e) {
            // Runtime exceptions, including a failed Activity cast, only show the failure toast;
            // other exceptions also print a stack trace.
            Utils.showToast(context, "分享失败");
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(context, "分享失败");
        }
    }

    /**
     * Moments shares (channel 2) are reported as SHARE_VIA_TIMELINE and all others as
     * SHARE_VIA_WECHAT; the label is shareUrl for webpages, reportData for videos, and an empty
     * string for images, music or unknown types.
     */
    private static void reportToUmeng(Context context, ShareModule module) {
        String umengEvent = module.mShareChannel == 2 ? "SHARE_VIA_TIMELINE" : "SHARE_VIA_WECHAT";
        String umengLabel = "";
        // 类型: 1 图片, 2 网页, 3 视频, 4 音乐
        switch (module.WeiXinTpye) {
            case 2:
                umengLabel = module.shareUrl;
                break;
            case 3:
                umengLabel = module.reportData;
                break;
        }
        UmengUtils.reportUmengEvent(context, umengEvent, umengLabel);
    }

    /**
     * Returns false after a toast when WeChat is missing, and true as soon as the task is queued;
     * a failure inside the task is reported later by onPostExecute, not through this return value.
     */
    private static boolean shareViaWechat(final ShareModule shareModule) {
        // 通过WXAPIFactory工厂类得到IWXAPI的实例，并注册到微信 registerApp

        wxApi = WXAPIFactory.createWXAPI(baseContext, Constant.APP_ID, false);
        // ShareByWxTask sends through the wxApi instance stored here, so creation and registration
        // must happen before the task is started.
        wxApi.registerApp(Constant.APP_ID);

        if (wxApi.isWXAppInstalled()) {
            // An inner-class task needs an enclosing ShareUtil object, which is why getInstance()
            // is used; execute hands the module to doInBackground on a worker thread.
            getInstance().new ShareByWxTask().execute(shareModule);
        } else {
            Utils.showToast(baseContext, "要先安装微信才能分享哦！");
            return false;
        }
        return true;
    }

    // 判断手机是否安装了微信
    public static boolean isWXAppInstalled() {
        // Creates a new, unregistered API instance and overwrites the shared wxApi field with it.
        wxApi = WXAPIFactory.createWXAPI(baseContext, Constant.APP_ID, false);
        if (wxApi != null) {
            return wxApi.isWXAppInstalled();
        }
        return false;
    }

    // 判断有没有安装app
    public static boolean isAppInstalled(Context context, String appPkgName) {
        // Any lookup failure, such as the package not being found, yields false; GET_ACTIVITIES
        // only controls how much package info is loaded, not the result.
        boolean installed = false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(appPkgName,
                    PackageManager.GET_ACTIVITIES);
            installed = true;

        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Builds one WeChat message per run from the first ShareModule. mShareChannel picks the scene
     * (1 chat session, 2 Moments) and WeiXinTpye picks the payload (1 image, 2 webpage, 3 video, 4
     * music). Returns 0 when a branch completes, and -1 for missing params, any other channel, or
     * any exception.
     */
    class ShareByWxTask extends AsyncTask<ShareModule, Void, Integer> {

        public ShareByWxTask() {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(ShareModule... params) {

            try {
                // With no module there is nothing to share; returning -1 makes onPostExecute show
                // the failure toast.
                if (params == null || params.length == 0)
                    return -1;

                ShareModule module = params[0];
                Utils.sysout("imgPath:::::" + module.imagePath);
                if (module.mShareChannel == 1) {
                    if (module.WeiXinTpye == 2) {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = module.shareUrl;
                        WXMediaMessage msg = new WXMediaMessage(webpage);

                        // Titles are capped at 100 characters: a 150-character title keeps indices
                        // 0 to 99, and an exactly 100-character title also goes through substring,
                        // which returns the same text.
                        if (module.title.length() < 100) {
                            msg.title =  module.title;
                        } else {
                            msg.title = module.title.substring(0, 100);
                        }

                        // Description stays unset when content is blank; otherwise it is capped at
                        // 200 characters the same way the title is.
                        if (StringUtils.isNotBlank(module.content)) {
                            if (module.content.length() < 200) {
                                msg.description = module.content;
                            } else {
                                msg.description = module.content.substring(0, 200);
                            }
                        }

                        // Webpage thumbnails come only from imgBm, not imagePath; a null imgBm
                        // makes parsePic return null.
                        msg.setThumbImage( parsePic(module.imgBm));

                        // 构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        wxApi.sendReq(req);
                    } else if (module.WeiXinTpye == 1) {

                        // An image share needs a bitmap or a path. With neither, the user is asked
                        // to wait for loading, and the task still returns 0, so no failure toast
                        // follows.
                        if (module.imgBm != null
                                || StringUtils.isNotBlank(module.imagePath)) {

                            WXImageObject imageObject = new WXImageObject(); // 初始化一个WXImageObject对象

                            // A non-blank path takes priority and is passed to WeChat unchanged;
                            // otherwise the empty object is replaced by one built from imgBm.
                            if (StringUtils.isNotBlank(module.imagePath)) {
                                imageObject.imagePath = module.imagePath;
                            } else {
                                imageObject = new WXImageObject(module.imgBm);
                            }

                            WXMediaMessage msg = new WXMediaMessage(imageObject);
                            // 构造一个Req
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("img");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            wxApi.sendReq(req);
                        } else {
                            Utils.showToast(baseContext, "请等待图片加载完毕");
                        }
                    } else if (module.WeiXinTpye == 3) {
                        // 创建对象实例
                        if (module.imgBm == null
                                && !StringUtils.isNotBlank(module.imagePath)) {
                            Utils.showToast(baseContext, "请等待图片加载完毕");
                        } else {
                            // In the chat branch, title and description are copied without the
                            // 100/200-character truncation that the webpage branches apply.
                            WXVideoObject video = new WXVideoObject();
                            video.videoUrl = module.shareUrl;
                            WXMediaMessage msg = new WXMediaMessage(video);
                            msg.title = module.title;
                            msg.description = module.content;
                            // A path thumbnail is preferred. parsePic(path) downsamples toward
                            // 100x100, parsePic(Bitmap) toward 200x200, and both then compress the
                            // result to about 30 KB.
                            msg.setThumbImage(StringUtils.isNotBlank(module.imagePath) ? parsePic(module.imagePath)
                                    : parsePic(module.imgBm));
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("video");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            wxApi.sendReq(req);
                        }
                    } else if (module.WeiXinTpye == 4) {
                        // 创建对象实例
                        if (module.imgBm == null
                                && !StringUtils.isNotBlank(module.imagePath)) {
                            Utils.showToast(baseContext, "请等待图片加载完毕");
                        } else {
                            // musicUrl takes the page link from shareUrl, and musicDataUrl takes
                            // the module's separate data address.
                            WXMusicObject music = new WXMusicObject();
                            music.musicUrl = module.shareUrl;
                            music.musicDataUrl = module.musicDataUrl;
                            WXMediaMessage msg = new WXMediaMessage(music);
                            msg.title = module.title;
                            msg.description = module.content;
                            msg.setThumbImage(StringUtils.isNotBlank(module.imagePath) ? parsePic(module.imagePath)
                                    : parsePic(module.imgBm));
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("music");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            wxApi.sendReq(req);
                        }
                    }
                } else if (module.mShareChannel == 2) {
                    // The Moments branches mirror the chat branches but use WXSceneTimeline; here
                    // the video branch also truncates its title and description.
                    if (module.WeiXinTpye == 2) {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = module.shareUrl;
                        WXMediaMessage msg = new WXMediaMessage(webpage);

                        if (module.title.length() < 100) {
                            msg.title =  module.title;
                        } else {
                            msg.title = module.title.substring(0, 100);
                        }

                        if (StringUtils.isNotBlank(module.content)) {
                            if (module.content.length() < 200) {
                                msg.description = module.content;
                            } else {
                                msg.description = module.content.substring(0, 200);
                            }
                        }

                        msg.setThumbImage( parsePic(module.imgBm));

                        // 构造一个Req
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    } else if (module.WeiXinTpye == 1) {
                        if (module.imgBm != null
                                || StringUtils.isNotBlank(module.imagePath)) {
                            WXImageObject imageObject = new WXImageObject(); // 初始化一个WXImageObject对象

                            if (StringUtils.isNotBlank(module.imagePath)) {
                                imageObject.imagePath = module.imagePath;
                            } else {
                                imageObject = new WXImageObject(module.imgBm);
                            }
                            WXMediaMessage msg = new WXMediaMessage(imageObject);
                            // 构造一个Req
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("img");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            wxApi.sendReq(req);
                        } else {
                            Utils.showToast(baseContext, "请等待图片加载完毕");
                        }
                    } else if (module.WeiXinTpye == 3) {
                        // 创建对象实例
                        if (module.imgBm == null
                                && !StringUtils.isNotBlank(module.imagePath)) {
                            Utils.showToast(baseContext, "请等待图片加载完毕");
                        } else {
                            WXVideoObject video = new WXVideoObject();
                            video.videoUrl = module.shareUrl;
                            WXMediaMessage msg = new WXMediaMessage(video);

                            if (module.title.length() < 100) {
                                msg.title =  module.title;
                            } else {
                                msg.title = module.title.substring(0, 100);
                            }

                            if (StringUtils.isNotBlank(module.content)) {
                                if (module.content.length() < 200) {
                                    msg.description = module.content;
                                } else {
                                    msg.description = module.content.substring(0, 200);
                                }
                            }
                            msg.setThumbImage(StringUtils.isNotBlank(module.imagePath) ? parsePic(module.imagePath)
                                    : parsePic(module.imgBm));
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("video");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            wxApi.sendReq(req);
                        }
                    } else if (module.WeiXinTpye == 4) {
                        // 创建对象实例
                        if (module.imgBm == null
                                && !StringUtils.isNotBlank(module.imagePath)) {
                            Utils.showToast(baseContext, "请等待图片加载完毕");
                        } else {
                            WXMusicObject music = new WXMusicObject();
                            music.musicUrl = module.shareUrl;
                            music.musicDataUrl = module.musicDataUrl;
                            WXMediaMessage msg = new WXMediaMessage(music);
                            msg.title = module.title;
                            msg.description = module.content;
                            msg.setThumbImage(StringUtils.isNotBlank(module.imagePath) ? parsePic(module.imagePath)
                                    : parsePic(module.imgBm));
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("music");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            wxApi.sendReq(req);
                        }
                    }
                } else {
                    // Only channels 1 and 2 are handled in this task, so any other code counts as
                    // a failure.
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            // Also reached when a branch only showed the wait toast, or when WeiXinTpye matched
            // none of 1 to 4, so 0 means no error rather than a sent message.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Only non-zero results show a toast; a successful send gives no feedback here.
            if (result != 0) {
                Utils.showToast(baseContext, "分享失败");
                return;
            }
        }
    }

    /**
     * 读取图片并压缩质量
     *
     * @param path
     * @return
     */
    private static Bitmap getPic(String path) {

        // Decodes the file at full size without downsampling, then shrinks it with compressImage;
        // returns null for an empty path or a file that cannot be decoded.
        Bitmap bitmap = null;
        if (StringUtils.isEmpty(path)) {
            return bitmap;
        }

        Bitmap res = BitmapFactory.decodeFile(path);
        if (res != null) {
            bitmap = compressImage(res);
        }
        return bitmap;
    }

    /**
     * Two-pass decode: the bounds-only pass fills options with the image size,
     * calculateInSampleSizeStrict derives a sample size against a 100x100 target, and the second
     * pass decodes the reduced bitmap before compressImage shrinks it.
     */
    public static Bitmap parsePic(String path) {
        Bitmap bitmap = null;
        if (StringUtils.isEmpty(path)) {
            return bitmap;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = BitmapUtils
                .calculateInSampleSizeStrict(options, 100, 100);
        options.inJustDecodeBounds = false;
        Bitmap res = BitmapFactory.decodeFile(path, options);
        if (res != null) {
            bitmap = compressImage(res);
        }
        return bitmap;
    }

    /**
     * Re-encodes the bitmap to JPEG so it can be probed and downsampled like a file, then decodes
     * it toward a 200x200 target and compresses it; any exception or OutOfMemoryError yields null.
     */
    public static Bitmap parsePic(Bitmap source) {
        Bitmap bitmap = null;
        if (source != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                source.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // Integer KB: 1,049,600 bytes gives 1025, which is over 1024, so quality drops to
                // 50; 1,048,575 bytes gives 1023 and keeps quality 100.
                if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
                    baos.reset(); // 重置baos即清空baos
                    source.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
                }
                ByteArrayInputStream stream = new ByteArrayInputStream(
                        baos.toByteArray());

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, null,
                        options);

                options.inJustDecodeBounds = false;
                options.inSampleSize = BitmapUtils.calculateInSampleSizeStrict(
                        options, 200, 200);
                // A second stream over the same bytes is needed because the bounds-only pass
                // consumed the first.
                ByteArrayInputStream stream2 = new ByteArrayInputStream(
                        baos.toByteArray());
                Bitmap res = BitmapFactory.decodeStream(stream2, null, options);
                if (res != null) {
                    bitmap = compressImage(res);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Same quality-100 JPEG encoding as parsePic(Bitmap), falling back to 50 above 1024 KB, but
     * returns the raw bytes; returns null for null input or any error.
     */
    public static byte[] parseBimap(Bitmap source) {
        byte[] bitmap = null;
        if (source != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                source.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
                    baos.reset(); // 重置baos即清空baos
                    source.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
                }
                bitmap = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 压缩质量
     *
     * @param bitmap
     * @return
     */
    public static Bitmap compressImage(Bitmap bitmap) {
        // Encodes at quality 100 and repeats while the output exceeds 30 KB. Each pass encodes at
        // the current quality before lowering it by 10, so the first loop pass repeats quality 100
        // and the next uses 90. Integer KB means up to 31,743 bytes passes. The final JPEG bytes
        // are decoded into a new Bitmap.
        int maxSize = 30;// 图片大小30K
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > maxSize) { // 循环判断如果压缩后图片是否大于30k,大于继续压缩
            baos.reset();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream stream = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(stream, null, null);
        return bitmap;
    }

    /**
     * Tags plus millis keep request ids distinct per call: type "img" at millis 123 gives
     * "img123", and a null type gives just "123".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Writes the bitmap as a quality-90 JPEG to apptemp/tempshare<millis>.jpg under external
     * storage and returns its path; returns null if any step throws. The stream is closed in
     * finally whether writing succeeded or not.
     */
    public static String storeToFile(Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory()
                    .getPath()
                    + "/apptemp/"
                    + "tempshare"
                    + System.currentTimeMillis() + ".jpg");
            // The apptemp folder is created on first use, so createNewFile does not fail for a
            // missing parent.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    /**
     * Deletes the entries directly inside apptemp; File.delete does not remove non-empty
     * subfolders, so nested content remains. If apptemp is a plain file, that file is deleted
     * instead.
     */
    public static void clearCache() {
        try {
            String filepath = Environment.getExternalStorageDirectory()
                    .getPath()
                    + "/apptemp/";
            File file = new File(filepath);

            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    // 如果它是一个目录
                    // 声明目录下所有的文件 files[];
                    File files[] = file.listFiles();
                    // listFiles gives null on an I/O error; a null or empty listing leaves nothing
                    // to delete.
                    if (files == null || files.length == 0) {
                        return;
                    }

                    for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                        files[i].delete(); // 删除每个文件
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param view
     * @param w
     * @param h
     */
    public static Bitmap compress(View view, int w, int h) {
        // Draws the view onto a new w x h ARGB_4444 bitmap and returns a copy decoded from a
        // quality-100 JPEG of it. Only OutOfMemoryError is caught and turned into null; invalid
        // sizes throw from createBitmap.
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            ByteArrayInputStream isBm = new ByteArrayInputStream(
                    baos.toByteArray());
            bitmap = BitmapFactory.decodeStream(isBm, null, null);
            Utils.Log("bitmap", "bitmap w:" + bitmap.getWidth() + " h:" + bitmap.getHeight() + "size:" + baos.toByteArray().length);
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
}
