/*
 * Stands in for the native libimc library (JNI): stream encryption with the caller's IV and the
 * bundled gzip'd bootstrap server list (the data file bootstrap_servers.json.gz beside this class,
 * read from the class path).
 */
package jni.libimc;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LibImc {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_SUFFIX = ":libimc-local-store";
    private static final String BOOTSTRAP_SERVERS_RESOURCE = "bootstrap_servers.json.gz";

    private final String keySeed;

    /**
     * The key belongs to the app: it is derived from the package name.
     */
    public LibImc(Context context) {
        this.keySeed = context.getPackageName() + KEY_SUFFIX;
    }

    public void encrypt(byte[] iv, InputStream in, OutputStream out) throws IOException {
        transform(Cipher.ENCRYPT_MODE, iv, in, out);
    }

    public void decrypt(byte[] iv, InputStream in, OutputStream out) throws IOException {
        transform(Cipher.DECRYPT_MODE, iv, in, out);
    }

    /**
     * The bundled server list, gzip'd JSON; null when the data file is missing.
     */
    public byte[] getBootstrapServers() throws IOException {
        try (InputStream in = LibImc.class.getResourceAsStream(BOOTSTRAP_SERVERS_RESOURCE)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        }
    }

    private void transform(int mode, byte[] iv, InputStream in, OutputStream out) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key(), new IvParameterSpec(iv));
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                byte[] chunk = cipher.update(buffer, 0, n);
                if (chunk != null) {
                    out.write(chunk);
                }
            }
            out.write(cipher.doFinal());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private SecretKeySpec key() throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(keySeed.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
