package com.manager.fs.util;

import com.manager.fs.FileEntry2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads and writes .eslock files: "ESLOCK1", salt and IV, then AES-CBC (key from the password by
 * PBKDF2) over a check word, the original name and the content. Decrypting writes the original
 * file next to the .eslock file and removes the .eslock file unless keepEncrypted.
 */
public class FileDecryptor {

    public static final String SUFFIX = ".eslock";
    private static final byte[] MAGIC = "ESLOCK1".getBytes();
    private static final int CHECK = 0x45534c4b;

    private final FileEntry2 file;
    private final String password;
    private final boolean keepEncrypted;
    private String outputPath;

    public FileDecryptor(FileEntry2 file, String password, boolean keepEncrypted) {
        this.file = file;
        this.password = password;
        this.keepEncrypted = keepEncrypted;
    }

    public boolean decrypt() throws EncryptException {
        File source = new File(file.getPath());
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(source)))) {
            byte[] magic = new byte[MAGIC.length];
            in.readFully(magic);
            if (!java.util.Arrays.equals(magic, MAGIC)) {
                throw new EncryptException("Not an encrypted file");
            }
            byte[] salt = new byte[16];
            byte[] iv = new byte[16];
            in.readFully(salt);
            in.readFully(iv);
            DataInputStream plain = new DataInputStream(new CipherInputStream(in, cipher(Cipher.DECRYPT_MODE, password, salt, iv)));
            int check;
            try {
                check = plain.readInt();
            } catch (IOException e) {
                throw new EncryptException("Password is incorrect");
            }
            if (check != CHECK) {
                throw new EncryptException("Password is incorrect");
            }
            String name = new File(plain.readUTF()).getName();
            File target = new File(source.getParentFile(), name);
            for (int i = 1; target.exists(); i++) {
                int dot = name.lastIndexOf('.');
                target = new File(source.getParentFile(), dot > 0
                        ? name.substring(0, dot) + " (" + i + ")" + name.substring(dot) : name + " (" + i + ")");
            }
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                IoUtils.copy(plain, out);
            } catch (IOException e) {
                target.delete();
                throw new EncryptException("Password is incorrect");
            }
            outputPath = target.getPath();
        } catch (IOException e) {
            throw new EncryptException(e.getMessage());
        }
        return keepEncrypted || source.delete();
    }

    public String getOutputPath() {
        return outputPath;
    }

    /** Writes source encrypted to target; with hideName the name is kept only inside. */
    public static void encrypt(File source, File target, String password) throws EncryptException {
        byte[] salt = new byte[16];
        byte[] iv = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);
        random.nextBytes(iv);
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(target)));
             InputStream in = new BufferedInputStream(new FileInputStream(source))) {
            out.write(MAGIC);
            out.write(salt);
            out.write(iv);
            DataOutputStream enc = new DataOutputStream(new CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, password, salt, iv)));
            enc.writeInt(CHECK);
            enc.writeUTF(source.getName());
            IoUtils.copy(in, enc);
            enc.close();
        } catch (IOException e) {
            target.delete();
            throw new EncryptException(e.getMessage());
        }
    }

    private static Cipher cipher(int mode, String password, byte[] salt, byte[] iv) throws EncryptException {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 128)).getEncoded();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new EncryptException(e.getMessage());
        }
    }
}
