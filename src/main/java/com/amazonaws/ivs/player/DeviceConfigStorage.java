/*
 * Stores byte arrays as files in a named subdirectory of the app's private files directory. Each
 * file holds an ASCII signature followed by the gzip-compressed data. writeFile writes to a
 * "-temp-save" sibling first and then renames it onto the final name, and readFile checks the
 * signature before decompressing. resolveFileName creates the directory only on the write path, so
 * reads and deletes on a directory that was never written return null or false instead of creating
 * it.
 */
package com.amazonaws.ivs.player;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

class DeviceConfigStorage {
    /**
     * readFile rejects any file whose first bytes do not match these exactly, so a plain gzip file
     * without this prefix is refused.
     */
    private static final byte[] SIGNATURE = "ivs-gzip".getBytes(StandardCharsets.US_ASCII);
    private static final String TAG = "DeviceConfig";
    private final Context mContext;
    private final long mHandle;
    private final String mDirectoryName;

    DeviceConfigStorage(Context context, @NonNull String directoryName, long identity) {
        // Holding the application context keeps the storage from pinning whichever component
        // created it.
        mContext = context.getApplicationContext();
        mDirectoryName = directoryName;
        mHandle = identity;
    }

    /**
     * Returns null only when fileMustExist is set and the directory is missing. The file itself is
     * not checked, so a read of a missing file in an existing directory fails later, when it is
     * opened.
     */
    private File resolveFileName(@NonNull String fileName, boolean fileMustExist) {
        File filesDir = mContext.getFilesDir();
        File dir = new File(filesDir, mDirectoryName);
        if (!dir.exists()) {
            if (fileMustExist)
                return null;
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    boolean deleteFile(@NonNull String fileName) {
        File file = resolveFileName(fileName, /*fileMustExist*/true);
        // False when either the directory or the file is missing, or when the delete itself fails.
        return file != null && file.delete();
    }

    byte[] readFile(@NonNull String fileName) {
        File file = resolveFileName(fileName, /*fileMustExist*/true);
        if (file == null)
            return null;
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] magic = new byte[SIGNATURE.length];
            // A file shorter than the signature (for example 5 bytes) makes read return less than
            // 8, which is treated as an invalid signature.
            if (fis.read(magic) != magic.length || !Arrays.equals(magic, SIGNATURE))
                throw new IOException("Invalid signature");
            // The gzip stream reads on from the file position left after the signature, so the
            // compressed data starts right after the prefix.
            try (GZIPInputStream ungzipped = new GZIPInputStream(fis)){
                ByteArrayOutputStream bytePipe = new ByteArrayOutputStream();
                byte[] buffer = new byte[16*1024];
                for (;;) {
                    int read = ungzipped.read(buffer);
                    // Ends the loop at end of stream (-1); a zero return also stops it.
                    if (read <= 0)
                        break;
                    bytePipe.write(buffer, 0, read);
                }
                return bytePipe.toByteArray();
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot read file " + file, e);
        }
        return null;
    }

    boolean writeFile(@NonNull String fileName, @NonNull byte[] data) {
        File writeTempFile = resolveFileName(fileName + "-temp-save", /*fileMustExist*/false);
        if (writeTempFile == null)
            return false;
        File writeFinalFile = resolveFileName(fileName, /*fileMustExist*/false);
        if (writeFinalFile == null)
            return false;
        try (FileOutputStream fos = new FileOutputStream(writeTempFile)) {
            fos.write(SIGNATURE);
            // Closing the gzip stream writes the gzip trailer and also closes fos, so the temp
            // file is complete before the rename below.
            try (GZIPOutputStream gzipped = new GZIPOutputStream(fos)) {
                gzipped.write(data);
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot read file " + writeTempFile, e);
            return false;
        }
        // Because of the rename, the final name is only replaced once the temp file is fully
        // written. If the rename fails, the method returns false and the temp file stays on disk.
        return writeTempFile.renameTo(writeFinalFile);
    }
}
