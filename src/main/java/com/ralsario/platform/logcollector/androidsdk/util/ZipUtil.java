/*
 * Compresses a single file or a whole directory tree into one zip archive, and checks whether a
 * file name ends in ".zip". The public zipFile opens a buffered zip stream on the target and hands
 * it to a recursive private overload. That overload writes one entry for each non-directory file
 * and builds each entry name from the path below the source root. The result is true only when the
 * whole walk finishes; a null source or target returns false without touching the disk.
 */
package com.ralsario.platform.logcollector.androidsdk.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * The same 100 KiB size is used for the output buffer, the input buffer and the copy array.
     */
    private final static int BUFF_SIZE = 1024 * 100;

    /**
     * 为文件加zip压缩
     *
     * @param sourceFile
     * @param targetFile
     * @param zipName
     * @return
     * @throws java.io.IOException
     */
    public static boolean zipFile(File sourceFile, File targetFile,
                                  String zipName) throws IOException {
        boolean status = false;
        if (null != sourceFile && null != targetFile) {
            ZipOutputStream zos = null;
            try {
                zos = new ZipOutputStream(new BufferedOutputStream(
                        new FileOutputStream(targetFile), BUFF_SIZE));
                // The empty prefix makes the top-level entry name just the source's own name.
                zipFile(sourceFile, zos, "");
                status = true;
            } catch (IOException e) {
                throw e;
            } finally {
                // The stream is flushed and closed on every path after it is created. Closing it
                // writes the archive's central directory.
                if (null != zos) {
                    zos.flush();
                    zos.close();
                }
            }
        }
        return status;
    }

    private static void zipFile(File sourceFile, ZipOutputStream zos,
                                String dir) throws IOException {
        // Take a source directory "logs" containing "a.txt". The first call has dir "" and gives
        // dirStr "logs". The recursive call has dir "logs" and gives "logs" + File.separator +
        // "a.txt". A prefix that is only whitespace counts as empty.
        String dirStr = dir + (dir.trim().length() == 0 ? "" : File.separator)
                + sourceFile.getName();
        if (!sourceFile.isDirectory()) {
            byte data[] = new byte[BUFF_SIZE];
            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(sourceFile), BUFF_SIZE);
            try {
                ZipEntry entry = new ZipEntry(dirStr);
                // Each file gets its own entry, which is closed after its bytes are copied and
                // before the next entry is opened.
                zos.putNextEntry(entry);
                int read = 0;
                while ((read = bis.read(data)) != -1) {
                    zos.write(data, 0, read);
                }
            } finally {
                bis.close();
            }
            zos.flush();
            zos.closeEntry();
        } else {
            // Directories get no entry of their own, so an empty directory leaves nothing in the
            // archive.
            File[] subFiles = sourceFile.listFiles();
            for (File subFile : subFiles) {
                zipFile(subFile, zos, dirStr);
            }
        }
    }

    public static boolean isAZipFile(File file) {
        boolean isAZipFile = false;
        if (null != file) {
            String fileName = file.getName();
            // Only the name is checked, case-sensitively, and the contents are not read: "a.zip"
            // passes, while "a.ZIP" and a null file do not.
            if (!CheckNullUtil.isEmpty(fileName) && fileName.endsWith(".zip")) {
                isAZipFile = true;
            }
        }
        return isAZipFile;
    }
}
