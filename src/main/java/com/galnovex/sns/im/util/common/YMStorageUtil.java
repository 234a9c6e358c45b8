/*
 * Builds, creates and clears the folders where the IM layer keeps cached and downloaded data. A
 * cache root is chosen from external and internal storage, and a data root from external or
 * internal app files. Per-type getters such as image, video, audio, file, location, temp, log and
 * app folders all go through getReservedStoragePath. That method swaps the "files" segment of the
 * chosen root for "uzone_im" or "uzone_im/chat" and appends the chat id and the type folder, and
 * checkDirPath then creates the result. The clearCache methods hand those same roots to a
 * recursive delete, which can keep thumbnail and mp3 files.
 */
package com.galnovex.sns.im.util.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChat;

import java.io.File;

public class YMStorageUtil {

    /**
     * app路径类型
     */
    private static final int STORAGE_TYPE_APP = 100001;
    /**
     * 用于sdcard中增加缓存目录
     */
    private static final String GALNOVEX_DIR = "galnovexIM";
    /**
     * Each of these names becomes the innermost folder of a path built by getReservedStoragePath,
     * below the group or friend folder when one is given.
     */
    private static final String PATH_TEMP = "temp";
    private static final String PATH_LOG = "log";
    private static final String PATH_IMAGE = "img";
    private static final String PATH_VIDEO = "video";
    private static final String PATH_AUDIO = "audio";
    private static final String PATH_FILE = "file";
    private static final String PATH_LOCATION = "location";
    public static final String PATH_HTTP = "http";
    private static final String PATH_APP = "app";

    /**
     * 获得当前设备的可使用的内存大小
     */
    public static int getMemoryClass(Context context) {
        // ActivityManager reports the per-app heap limit in megabytes, not the free memory of the
        // device.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    /**
     * 判断AndroidSD卡是否存在
     * @return true 表示存在，false 表示不存在
     */
    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 判断外存是否可以移除, 如果外存可移除在SD卡不存在的情况使用内部缓存
     * @return true 外存可移除，false 外存不可移除
     */
    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /**
     * 计算存储目录下的剩余空间
     * @return 目录下的剩余空间
     */
    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }

    /**
     * 获取外存根目录
     * @return 外存根目录
     */
    public static File getExternalDir() {
        return new File(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * 获取系统存储目录
     * @return 获取系统存储目录
     */
    public static File getPhoneMemeryDir() {
        return new File(Environment.getRootDirectory().getPath());
    }

    /**
     * 获取当前app外存目录
     * @param context 上下文
     * @return 外存的app目录
     */
    public static File getExternalCacheDir(Context context) {
        // The context's own external cache dir is preferred. When the version check fails or that
        // dir is null, the path is built by hand below the external storage root.
        if (YMVersionUtil.hasFroyo() && context.getExternalCacheDir() != null) {
            return context.getExternalCacheDir();
        }

        /** 否则使用外存下的 /Android/data/package_name/cache/ */
        final String cacheDirPath = "/Android/data/" + context.getPackageName()
            + "/cache/";
        // For a package "p" this gives "<external root>/Android/data/p/cache/". The folder is not
        // created here.
        return new File(Environment.getExternalStorageDirectory().getPath()
            + cacheDirPath);
    }

    /**
     * 获取当前系统内部缓存目录
     * @param context 上下文
     * @return 内部缓存目录
     */
    public static File getInternalCacheDir(Context context) {
        // If getCacheDir is null, the fallback is the relative-looking path
        // "/Android/data/<package>/cache/" with no storage root in front of it.
        return new File(context.getCacheDir() != null ? context.getCacheDir()
            .getPath() : "/Android/data/" + context.getPackageName()
            + "/cache/");
    }


    /**
     * 获得缓存文件目录
     * 如果SD卡可用，首先尝试使用SD卡上的缓存目录
     * 如果SD卡不可用且外存可移除，使用内部缓存目录
     * @param context 上下文
     * @return 存放缓存数据的文件夹
     */
    public static File getSystemDiskCacheDir(Context context) {
        return new File( getSystemDisCachePath(context) );
    }

    public static String getSystemDisCachePath(Context context){
        // Internal cache is used only when external storage is not mounted and is removable. A
        // mounted card, or non-removable external storage, leads to the external cache path.
        if (!hasExternalStorage() && isExternalStorageRemovable()) {
            return getInternalCacheDir(context).getPath();
        }

        File cacheDir = getExternalCacheDir(context);
        if(cacheDir != null){
            return cacheDir.getPath();
        }else{
            return getInternalCacheDir(context).getPath();
        }
    }

    /**
     * 利用当前系统缓存目录，拼接自定义目录
     * @param context 上下文
     * @param name 拼接的目录
     * @return 创建的目录
     */
    public static File getCacheDir(Context context, String name) {
        // The named subfolder sits under whichever cache root getSystemDisCachePath picked, and it
        // is created before being returned.
        File dir = new File(getSystemDisCachePath(context), name);
        checkDirPath(dir);
        return dir;
    }

    /**
     * 根据类型获取缓存文件夹
     * @param type 文件类型
     * @param parameter 表示相应文件所属群ID或者好友ID
     * @return 文件目录
     */
    public static File getCachePath(int type, String parameter) {
        File dir;
        // Each listed type goes to its own typed getter, which maps an empty parameter to
        // "common". Any other type falls through to the untyped folder below.
        switch (type) {
            case 4:
                dir = getFilePath(parameter);
                return dir;
            case 8:
                dir = getImagePath(parameter);
                return dir;
            case 10:
                dir = getVideoPath(parameter);
                return dir;
            case 64:
                dir = getAudioPath(parameter);
                return dir;
            case 128:
                dir = getLocationPath(parameter);
                return dir;
            case STORAGE_TYPE_APP:
                dir = getAppPath();
                return dir;
        }


        // With type "" this resolves to "<root>/uzone_im/common" for an empty parameter. For a
        // chat id "g1" it gives "<root>/uzone_im/chat/g1", with no type folder.
        dir = getReservedStoragePath("", TextUtils.isEmpty(parameter) ? "common" : parameter);
        checkDirPath(dir);
        return dir;
    }

    /**
     * 获取指定data目录
     * @param type 类型
     * @param other 更多目录，特定群或者好友
     * @return 特定data目录
     */
    public static File getReservedStoragePath(String type, String other) {
        // The root is read from the app context held by the YYIMChat singleton, so that singleton
        // must hold a context before any of these getters run.
        File appFileDir = YYIMChat.getInstance().getAppContext().getExternalFilesDir(null);
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        // The external files dir is used when external storage is mounted or not removable, and
        // only if the context returned one. Otherwise the internal files dir is the root.
        File root = (externalStorageAvailable || !isExternalStorageRemovable()) && appFileDir != null
            ? appFileDir : YYIMChat.getInstance().getAppContext().getFilesDir();
        String rootPath = root.getPath();
        // String.replace rewrites every "files" in the root path. For ".../pkg/files" with chat id
        // "g1" the root becomes ".../pkg/uzone_im/chat", while "common" or empty gives
        // ".../pkg/uzone_im".
        if (!TextUtils.isEmpty(other) && !other.equals("common")) {
            rootPath = rootPath.replace("files", "uzone_im" + File.separator + "chat");
        } else {
            rootPath = rootPath.replace("files", "uzone_im");
        }

        String path;
        // Empty segments are skipped so no double separators appear. For example, type "img" with
        // other "g1" gives "rootPath/g1/img", and type "temp" with other "" gives "rootPath/temp".
        if(TextUtils.isEmpty(type)){
            if(TextUtils.isEmpty(other)){
                path = rootPath;
            }else{
                path = rootPath + File.separator + other;
            }
        }else{
            if(TextUtils.isEmpty(other)){
                path = rootPath  + File.separator + type;
            }else {
                path = rootPath  + File.separator + other  + File.separator + type;
            }
        }

        return new File(path);
    }


    public static File getTempPath(){
        File dir = getReservedStoragePath(PATH_TEMP, "");
        checkDirPath(dir);
        return dir;
    }

    public static File getLogPath(){
        File dir = getReservedStoragePath(PATH_LOG, "");
        checkDirPath(dir);
        return dir;
    }

    /**
     * 获取自定义根目录下的图片目录
     * @param parameter 相应文件所属群ID或者好友ID
     * @return 根目录下的图片目录
     */
    public static File getImagePath(String parameter) {
        File dir = getReservedStoragePath(PATH_IMAGE, TextUtils.isEmpty(parameter) ? "common" : parameter);
        checkDirPath(dir);
        return dir;
    }

    public static File getVideoPath(String parameter){
        File dir = getReservedStoragePath(PATH_VIDEO, TextUtils.isEmpty(parameter) ? "common" : parameter);
        checkDirPath(dir);
        return dir;
    }

    public static File getAudioPath(String parameter){
        File dir = getReservedStoragePath(PATH_AUDIO, TextUtils.isEmpty(parameter) ? "common" : parameter);
        checkDirPath(dir);
        return dir;
    }

    public static File getFilePath(String parameter){
        File dir = getReservedStoragePath(PATH_FILE, TextUtils.isEmpty(parameter) ? "common" : parameter);
        checkDirPath(dir);
        return dir;
    }

    public static File getLocationPath(String parameter){
        File dir = getReservedStoragePath(PATH_LOCATION, TextUtils.isEmpty(parameter) ? "common" : parameter);
        checkDirPath(dir);
        return dir;
    }

    public static File getAppPath(){
        File dir = getReservedStoragePath(PATH_APP, "");
        checkDirPath(dir);
        return dir;
    }




    /**
     * 清缓存；保留缩略图和mp3文件
     */
    public static void clearCache() {
        // With both arguments empty the target is the whole "uzone_im" folder, and files named
        // with "_thrumb." or ending in ".mp3" are kept.
        deleteFolderExtraThumb(getReservedStoragePath("", ""));
    }

    /**
     * 清除指定目录下的全部缓存
     */
    public static void clearCache(String parameter) {
        // Deletes everything under one chat folder, or under "uzone_im/common" when the parameter
        // is empty, with no files kept.
        deleteFolder(getReservedStoragePath("", TextUtils.isEmpty(parameter) ? "common" : parameter));
    }

    public static void deleteFile(String filePath,boolean clearAll) {
        File file = new File(filePath);
        if (file.isFile()) {
            // With clearAll false, "a_thrumb.jpg" and "b.mp3" stay and "c.jpg" is deleted. A path
            // that is not a plain file is ignored.
            if(clearAll ||
                ( !file.getName().contains("_thrumb.")&&!file.getName().endsWith(".mp3") )){
                file.delete();
            }
        }
    }

    public static void deleteDirectory(String dirPath,boolean clearAll) {
        try {
            // A trailing separator is added so the File is built from a directory-style path.
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            File dirFile = new File(dirPath);

            if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
                return;
            }
            // Files are passed to deleteFile and subfolders recurse. Each recursive call has its
            // own try, so a failure in one subfolder does not stop its siblings.
            File[] files = dirFile.listFiles();
            if (null != files) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        deleteFile(files[i].getAbsolutePath(),clearAll);
                    } else {
                        deleteDirectory(files[i].getAbsolutePath(),clearAll);
                    }
                }
            }
            // The folder is listed again after its children are processed and is removed only if
            // nothing is left. Folders that still hold kept thumbnails or mp3s survive.
            File[] files_es = dirFile.listFiles();
            if (files_es != null && files_es.length <= 0) {
                dirFile.delete();
            }

        } catch (Exception e) {
            // Errors are printed and swallowed, so callers get no sign of a partial delete.
            e.printStackTrace();
        }
    }

    public static void deleteFolder(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                deleteFile(file.getPath(),true);
            } else if (file.isDirectory()) {
                deleteDirectory(file.getPath(),true);
            }
        }
    }

    public static void deleteFolderExtraThumb(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                deleteFile(file.getPath(),false);
            } else if (file.isDirectory()) {
                deleteDirectory(file.getPath(),false);
            }
        }
    }

    /**
     * 检测指定文件所属的目录时候存在，不存在则自动创建
     * @param path 文件路径
     * @return true 存在或者创建成功，false 创建失败
     */
    public static boolean checkDirPath(String path){
        return checkDirPath(new File(path));
    }


    /**
     *  检测指定文件所属的目录时候存在，不存在则自动创建
     * @param file 文件路径
     * @return true 存在或者创建成功，false 创建失败
     */
    public static boolean checkDirPath(File file){
        // mkdirs also creates missing parents. The getters above ignore the boolean, so they
        // return the File even when creation failed.
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * 检测sd是否可用
     *
     */
    public static boolean isSdcardExist() {
        if (Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(String path) {
        // A null path makes the File constructor throw, and that lands in the catch as false.
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取app存放图片的下载路径
     */
    public static String getExternalImagePath() {
        // The fixed folder sits directly under the external storage root, not under an
        // app-specific folder, and is created on first use.
        String path = Environment.getExternalStorageDirectory() + File.separator + GALNOVEX_DIR + File.separator + "友空间";
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();

        return file.getPath();
    }
}
