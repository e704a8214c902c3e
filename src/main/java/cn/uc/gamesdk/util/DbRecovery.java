package cn.uc.gamesdk.util;

import cn.uc.gamesdk.log.SdkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件与目录操作的工具类，也用于数据库文件打不开时的恢复。
 */
public class DbRecovery {
    private static final String TAG = "DbRecovery";

    /**
     * Makes the database path openable again after an open failed: creates its missing parent
     * directories. Nothing is deleted, so a path that is a directory stays as it is.
     */
    public static void recover(String dbPath) {
        // getParentFile is null for a bare file name, and then no directory is created.
        File parent = new File(dbPath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        SdkLog.warn(TAG, "recover", "数据库打开失败，已检查目录：" + dbPath);
    }

    /**
     * 目录不存在时创建
     */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        // True when the directory already exists or was made; false when the path is an existing
        // plain file, since mkdirs cannot create over it.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean mkdirs(String path) {
        // Unlike ensureDirectory, this gives false when the directory already exists.
        return new File(path).mkdirs();
    }

    /**
     * Copies the stream to dstPath and closes the stream. An existing file is replaced only when
     * overwrite is true; otherwise nothing is copied and null is returned.
     */
    public static File copyStream(InputStream is, String dstPath, boolean overwrite) throws IOException {
        File dstFile = new File(dstPath);
        OutputStream os = null;
        try {
            // The check is inside the try, so the finally still closes the stream on the early
            // null return.
            if (dstFile.exists() && !overwrite) {
                return null;
            }
            os = new FileOutputStream(dstFile);
            StreamUtils.copy(is, os);
        } finally {
            // os is null on the early return and when the FileOutputStream constructor throws.
            if (os != null) {
                os.close();
            }
            is.close();
        }
        return dstFile;
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteDirectory(String path) {
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion. Child
        // results are ignored: a child left behind makes the final delete return false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * 文件或目录的总大小（字节）；不存在时为0
     */
    public static long getDirectorySize(String path) {
        return getSize(new File(path));
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        // A plain file gives its length, and a missing path gives 0. Directories add nothing
        // themselves: files of 10 and 20 bytes under a directory give 30.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /**
     * 文件最后修改时间；不存在时为0
     */
    public static long getFileLastModified(String path) {
        return new File(path).lastModified();
    }

    /**
     * 读取文本文件（UTF-8）的全部内容
     */
    public static String readFile(File file) throws IOException {
        // Opened outside the try: if the constructor throws, there is nothing to close.
        InputStream is = new FileInputStream(file);
        try {
            return StreamUtils.readString(is, "UTF-8");
        } finally {
            is.close();
        }
    }

    /**
     * Unzips the stream into destDir and closes the stream; the callback gets each file written.
     * @return false on an IO error
     */
    public static boolean unzip(InputStream is, String destDir, FileCallback<File> callback) {
        boolean result = false;
        ZipInputStream zis = new ZipInputStream(is);
        try {
            File dir = new File(destDir);
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Directory entries may be absent from the archive, so the parents are made for
                // every file.
                file.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(file);
                try {
                    // The copy stops at the end of the current entry, and only os is closed, so
                    // the loop can move on to the next entry.
                    StreamUtils.copy(zis, os);
                } finally {
                    os.close();
                }
                // Called after os is closed, so the file is complete. The callback must not be
                // null when the archive holds a file.
                callback.onFile(file);
            }
            // Set only after every entry is written; a failure part way leaves the files already
            // written on disk.
            result = true;
        } catch (IOException e) {
            SdkLog.error(TAG, "unzip", "resource manager error", "解压失败：" + destDir, e);
        } finally {
            try {
                // Closing zis also closes the stream that was passed in.
                zis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
