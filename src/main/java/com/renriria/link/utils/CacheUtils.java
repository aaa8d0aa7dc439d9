package com.renriria.link.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.renriria.link.common.LinkApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * App storage: small settings (token, school, network mode...) in SharedPreferences through
 * putEncrypt/getStringNOEncrypt, and cached objects (the signed-in user, groups, contact trees...)
 * in an ACache in the files directory: logout cleans the files directory and so drops them, while
 * "清除缓存" in the settings (the cache directory only) keeps the user signed in. Works on
 * LinkApplication's context.
 */
public class CacheUtils {

    private static final String PREFS_NAME = "link_cache";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Fixed key of the stored-value encoding: each byte is XORed with the key, then Base64. It only
     * keeps the values from being read as plain text in the prefs file; it is not a cipher.
     */
    private static final byte[] KEY = "link_cache_key".getBytes(UTF_8);

    private static volatile CacheUtils instance;

    private final SharedPreferences preferences;

    private final ACache aCache;

    private CacheUtils(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        aCache = new ACache(new File(context.getFilesDir(), "ACache"));
    }

    public static CacheUtils getInstance() {
        if (instance == null) {
            synchronized (CacheUtils.class) {
                if (instance == null) {
                    instance = new CacheUtils(LinkApplication.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Stores the value encoded under key; a null value removes the key.
     */
    public void putEncrypt(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, encode(value));
        }
        editor.apply();
    }

    /**
     * Returns the plain value stored by putEncrypt, or "" when the key is absent.
     */
    public String getStringNOEncrypt(String key) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return "";
        }
        return decode(stored);
    }

    public ACache getACache() {
        return aCache;
    }

    private static String encode(String value) {
        return Base64.encodeToString(xor(value.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    private static String decode(String stored) {
        return new String(xor(Base64.decode(stored, Base64.NO_WRAP)), UTF_8);
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }

    /**
     * File cache: one file per key holding the expiry time (0 = never), the kind (text or
     * serialized object) and the value. Expired entries read as null and are deleted.
     */
    public static class ACache {

        private static final byte KIND_STRING = 0;
        private static final byte KIND_OBJECT = 1;

        private final File cacheDir;

        ACache(File cacheDir) {
            this.cacheDir = cacheDir;
        }

        public void put(String key, String value) {
            write(key, KIND_STRING, value.getBytes(UTF_8), 0);
        }

        public void put(String key, Serializable value) {
            put(key, value, -1);
        }

        /**
         * Stores the object for saveTime seconds; a negative saveTime keeps it until removed.
         */
        public void put(String key, Serializable value, int saveTime) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            long deadline = saveTime < 0 ? 0 : System.currentTimeMillis() + saveTime * 1000L;
            write(key, KIND_OBJECT, bytes.toByteArray(), deadline);
        }

        public String getAsString(String key) {
            byte[] value = read(key, KIND_STRING);
            return value == null ? null : new String(value, UTF_8);
        }

        public Object getAsObject(String key) {
            byte[] value = read(key, KIND_OBJECT);
            if (value == null) {
                return null;
            }
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(value));
                try {
                    return in.readObject();
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public boolean remove(String key) {
            return file(key).delete();
        }

        /**
         * The file that holds key's entry (it may not exist).
         */
        public File file(String key) {
            return new File(cacheDir, String.valueOf(key.hashCode()));
        }

        private synchronized void write(String key, byte kind, byte[] value, long deadline) {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File target = file(key);
            File temp = new File(cacheDir, target.getName() + ".tmp");
            try {
                DataOutputStream out = new DataOutputStream(new FileOutputStream(temp));
                try {
                    out.writeLong(deadline);
                    out.writeByte(kind);
                    out.write(value);
                } finally {
                    out.close();
                }
                if (!temp.renameTo(target)) {
                    target.delete();
                    temp.renameTo(target);
                }
            } catch (IOException e) {
                e.printStackTrace();
                temp.delete();
            }
        }

        private synchronized byte[] read(String key, byte kind) {
            File target = file(key);
            if (!target.exists()) {
                return null;
            }
            try {
                DataInputStream in = new DataInputStream(new FileInputStream(target));
                try {
                    long deadline = in.readLong();
                    if (deadline != 0 && System.currentTimeMillis() > deadline) {
                        in.close();
                        target.delete();
                        return null;
                    }
                    if (in.readByte() != kind) {
                        return null;
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                    return bytes.toByteArray();
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
