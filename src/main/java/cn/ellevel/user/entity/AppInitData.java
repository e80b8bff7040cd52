/*
 * Keeps start-up display settings (titles, list and module images, risk tip, version and times) in
 * one cached instance, backed by a Java-serialized file at AppConfig.initDataConfigPath.
 * current(JSONObject) builds an instance from JSON, saves it to disk and caches it. current()
 * returns the cached instance and reads the file only when nothing is cached. reset() drops only
 * the cache, while clear() drops both the cache and the file. Read and write errors are printed
 * and swallowed, so a failure shows up to callers as null.
 */
package cn.ellevel.user.entity;

import cn.ellevel.user.common.SerializableBase;
import cn.ellevel.user.common.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.json.JSONObject;

public class AppInitData extends SerializableBase {

    public int id;
    public String titleLeftName;
    public String titleRightName;

    public String list1ImgUrl;
    public String list2ImgUrl;
    public String list3ImgUrl;
    public String list4ImgUrl;

    public String tjbName;
    public String tjbImgUrl;
    public String jingxuanModule1Name;
    public String jingxuanModule1Img;
    public String jingxuanModule2Name;
    public String jingxuanModule2Img;
    public String jingxuanModule3Name;
    public String jingxuanModule3Img;

    public int version;
    /**
     * publish created time
     */
    public java.lang.Long createTime;

    /**
     * publish last updated time
     */
    public java.lang.Long updateTime;
    /**
     *风险提示语
     */
    public String fundRiskTip;

    public List<String> fundRiskTipList;

    /**
     * Private, so instances come only from current(JSONObject) or from reading back the saved
     * file.
     */
    private AppInitData() {
    }

    /**
     * After this, current() returns null until current(JSONObject) runs again, because both the
     * cache and the file are gone.
     */
    public static void clear() {
        instance = null;
        File configFile = new File(AppConfig.initDataConfigPath);
        if (configFile.exists())
            configFile.delete();
    }

    private static AppInitData instance = null;

    public static synchronized AppInitData current() {
        // Returns null when no file exists; if loading fails, instance stays null and the next
        // call tries the read again.
        if (instance == null && isConfigFileExists()) {
            instance = loadFromFile();
        }
        return instance;
    }

    public static boolean isConfigFileExists() {
        File file = new File(AppConfig.initDataConfigPath);
        return file.exists();
    }

    /**
     * Returns null on any failure, such as a missing file, an unreadable stream or an object that
     * is not an AppInitData.
     */
    public static AppInitData loadFromFile() {
        AppInitData config = null;
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(AppConfig.initDataConfigPath);
            in = new ObjectInputStream(fileIn);
            config = (AppInitData) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            // Closing the ObjectInputStream also closes the file under it, so fileIn is closed
            // here only when the ObjectInputStream constructor threw, for example on an empty
            // file.
            if (in == null && fileIn != null)
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return config;
    }

    /**
     * Unlike clear(), this leaves the file in place, so the next current() reloads it from disk.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Creates the parent folder and an empty file before writing; if the write then fails, that
     * leftover file makes loadFromFile return null.
     */
    public void saveToFile() {
        File configFile = new File(AppConfig.initDataConfigPath);

        File dir = configFile.getParentFile();
        if (!dir.exists())
            dir.mkdirs();
        if (!configFile.exists())
            try {
                configFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        String loc_config = AppConfig.initDataConfigPath;
        writeFileSdcard(loc_config);
    }

    private void writeFileSdcard(String fileName) {
        ObjectOutputStream out = null;
        try {
            try {
                out = new ObjectOutputStream(new FileOutputStream(fileName));
                // Serializes the whole object, so every field value must be serializable for the
                // write to succeed.
                out.writeObject(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * A missing key gets the org.json default: 0 for the numbers and times, and an empty string
     * for the text fields.
     */
    public static synchronized AppInitData current(JSONObject json) {
        AppInitData cfg = new AppInitData();

        cfg.id = json.optInt("id");
        cfg.titleLeftName = json.optString("titleLeftName");
        cfg.titleRightName = json.optString("titleRightName");

        cfg.list1ImgUrl = json.optString("list1ImgUrl");
        cfg.list2ImgUrl = json.optString("list2ImgUrl");
        cfg.list3ImgUrl = json.optString("list3ImgUrl");
        cfg.list4ImgUrl = json.optString("list4ImgUrl");

        cfg.tjbName = json.optString("tjbName");
        cfg.tjbImgUrl = json.optString("tjbImgUrl");
        cfg.jingxuanModule1Name = json.optString("jingxuanModule1Name");
        cfg.jingxuanModule1Img = json.optString("jingxuanModule1Img");
        cfg.jingxuanModule2Name = json.optString("jingxuanModule2Name");
        cfg.jingxuanModule2Img = json.optString("jingxuanModule2Img");
        cfg.jingxuanModule3Name = json.optString("jingxuanModule3Name");
        cfg.jingxuanModule3Img = json.optString("jingxuanModule3Img");
        cfg.version = json.optInt("version", 0);
        cfg.createTime = json.optLong("createTime");
        cfg.updateTime = json.optLong("updateTime");
        cfg.fundRiskTip = json.optString("fundRiskTip");

        // Saved before it is cached; a failed save is only printed, so the cache can differ from
        // the file.
        cfg.saveToFile();
        instance = cfg;
        return cfg;
    }
}
