/*
 * Packs a file or folder tree into a zip archive and extracts zip archives into a folder,
 * streaming through fixed-size buffers. Compression recurses from the public zipFile overloads
 * into the private File-based zipFile, which builds each entry path from its parent's path.
 * Extraction opens the archive once and passes one shared buffered stream to the per-entry
 * unzipFile, which must drain it before the next entry is fetched. Every extracted entry goes
 * through resolveEntryFile so that its path stays inside the target folder.
 */
package com.renvivex.commons.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具类
 *
 */
public final class ZipUtils {

    private static final String TAG = ZipUtils.class.getSimpleName();

    /**
     * 缓冲区
     */
    protected static final int BUFF_SIZE = 10 * 1024;

    public static final String SUFFIX_ZIP = ".zip";

    /**
     * 构造函数
     */
    private ZipUtils() {
    }

    /**
     * 确保父文件夹存在
     *
     * @param fileName   文件名
     * @param desDirPath 目的文件夹
     */
    private static void ensureParentFolderExistence(String fileName, String desDirPath) {
        // Takes the last separator of either kind, so "a/b/c.txt" and "a\b\c.txt" both give index
        // 3 and the parent parts "a/b" and "a\b". An index of 0 or -1 means there is no folder to
        // create.
        int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        if (index > 0) {
            // Avoids a doubled separator: with desDirPath "/out/" or "/out" and entry "a/b/c.txt",
            // the folder is "/out/a/b" either way.
            boolean endWithSlash = desDirPath.endsWith(File.separator);
            String filePath = (endWithSlash ? (desDirPath + fileName.substring(0, index))
                    : (desDirPath + File.separator + fileName.substring(0, index)));
            FileUtils.ensureFolderExistence(filePath);
        }
    }

    /**
     * 获取条目在目的文件夹中的文件，条目必须位于目的文件夹之内
     *
     * @param desDirPath 目的文件夹
     * @param entryName  条目名
     */
    private static File resolveEntryFile(String desDirPath, String entryName) throws IOException {
        File target = new File(desDirPath + File.separator + entryName);
        // Both paths are made canonical, so ".." parts and symbolic links are resolved before
        // comparing. For desDirPath "/out" and entry "../x", the target becomes "/x", which lies
        // outside "/out", so the entry is rejected.
        String basePath = new File(desDirPath + File.separator).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator in the prefix stops a sibling such as "/out2/x" from counting as
        // inside "/out"; the equals test still accepts an entry that names the folder itself.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return target;
    }

    /**
     * 解壓縮Enb文件
     *
     * @param zipPath    zip文件路径
     * @param desDirPath 解压目标文件夹路径
     */
    public static void unzipEnbFile(String zipPath, String desDirPath) throws IOException {
        // The true flag makes each file's parent folders get created before writing, instead of
        // relying on directory entries coming first.
        unzipFile(zipPath, desDirPath, true);
    }

    /**
     * 解壓縮文件
     *
     * @param zipPath    zip文件路径
     * @param desDirPath 解压目标文件夹路径
     */
    public static void unzipFile(String zipPath, String desDirPath) throws IOException {
        unzipFile(zipPath, desDirPath, false);
    }

    /**
     * 压缩文件
     *
     * @param resFilePath   资源文件路径
     * @param zipPath       压缩文件保存路径
     * @param isSkipRootDir 为true时条目路径不含资源文件（夹）本身的名称
     */
    public static void zipFile(String resFilePath, String zipPath, boolean isSkipRootDir)
            throws IOException {
        // Passes an empty archive comment.
        zipFile(resFilePath, zipPath, "", isSkipRootDir);
    }


    /**
     * 解压缩文件
     *
     * @param zipPath      zip文件路径
     * @param desDirPath   解压目标文件夹路径
     * @param isEnbZipFile 是否是Enb的zip文件
     */
    private static void unzipFile(String zipPath, String desDirPath, boolean isEnbZipFile)
            throws IOException {
        Log.d(TAG, "Start reading archive file...");
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(zipPath);
            // The CRC32 runs over the raw archive bytes as ZipInputStream pulls them, giving a
            // whole-file checksum that is only logged at the end.
            CheckedInputStream checksum = new CheckedInputStream(fileIn, new CRC32());
            ZipInputStream zipIn = new ZipInputStream(checksum);
            // One buffered stream serves every entry. This works because ZipInputStream returns -1
            // at the end of each entry, and the buffer is empty again when getNextEntry moves on.
            BufferedInputStream buffIn = new BufferedInputStream(zipIn);
            ZipEntry zipEntry = null;
            // 获取加压文件
            while ((zipEntry = zipIn.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                Log.d(TAG, "get entry name: " + zipEntry.getName());
                // Directory entries only create folders, also checked against the target folder,
                // and carry no data, so the loop moves on.
                if (zipEntry.isDirectory()) {
                    Log.d(TAG, "Creating decompress dir - " + entryName);
                    File dirFile = resolveEntryFile(desDirPath, entryName);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    continue;
                }
                unzipFile(entryName, desDirPath, buffIn, isEnbZipFile);
            }
            // Closing the outer stream also closes the zip, checksum and file streams; the file
            // stream is closed again in finally for paths that throw before this line.
            buffIn.close();
            Log.d(TAG, "Checksum: " + checksum.getChecksum().getValue());
        } finally {
            if (fileIn != null) {
                fileIn.close();
            }
        }

    }

    /**
     * 压缩文件
     *
     * @param resFilePath 资源文件路径
     * @param zipPath     zip文件路径
     */
    public static void zipFile(String resFilePath, String zipPath) throws IOException {
        zipFile(resFilePath, zipPath, false);
    }


    /**
     * 压缩文件
     *
     * @param resFilePath   资源文件路径
     * @param zipPath       压缩文件路径
     * @param comment       压缩包注释
     * @param isSkipRootDir 为true时条目路径不含资源文件（夹）本身的名称
     */
    public static void zipFile(String resFilePath, String zipPath, String comment,
                               boolean isSkipRootDir) throws IOException {
        ZipOutputStream zipout = null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(zipPath);
            // Wrapping the file stream in a BufferedOutputStream of BUFF_SIZE bytes batches the
            // compressor's writes.
            zipout = new ZipOutputStream(new BufferedOutputStream(out, BUFF_SIZE));
            File resFile = new File(resFilePath);
            zipFile(resFile, zipout, "", comment, isSkipRootDir);
        } finally {
            if (zipout != null) {
                // Closing the ZipOutputStream finishes the archive, writing its central directory
                // and comment, and closes the wrapped streams. out is closed separately in case
                // the zip stream was never created.
                zipout.close();
            }
            if (out != null) {
                out.close();
            }
        }

    }

    /**
     * 压缩文件
     *
     * @param resFilePath 资源文件路径
     * @param zipPath     压缩文件路径
     * @param comment     压缩包注释
     */
    public static void zipFile(String resFilePath, String zipPath, String comment)
            throws IOException {
        zipFile(resFilePath, zipPath, comment, false);
    }

    /**
     * 压缩文件
     *
     * @param resFile       需要压缩的文件（夹）
     * @param zipout
     * @param rootPath
     * @param comment       压缩包注释
     * @param isSkipRootDir 为true时条目路径不含该文件（夹）本身的名称
     */
    private static void zipFile(File resFile, ZipOutputStream zipout, String rootPath, String comment,
                                boolean isSkipRootDir) throws IOException {
        // A separator is added only after a non-blank parent, so top-level entries get no leading
        // separator. Zipping folder "docs" holding "f.txt": "" becomes "docs", then the child gets
        // "docs" + separator + "f.txt"; with isSkipRootDir true, the top level adds no name and
        // the child entry is just "f.txt".
        rootPath = rootPath + (rootPath.trim().length() == 0 ? "" : File.separator);
        if (!isSkipRootDir) {
            rootPath = rootPath + resFile.getName();
        }
        if (resFile.isDirectory()) {
            File[] fileList = resFile.listFiles();
            for (File file : fileList) {
                // Children always go through the four-argument overload, so only the top-level
                // call can skip its own name; empty folders add no entry.
                zipFile(file, zipout, rootPath, comment);
            }
        } else {
            FileInputStream in = null;
            try {
                byte buffer[] = new byte[BUFF_SIZE];
                in = new FileInputStream(resFile);
                BufferedInputStream buffIn = new BufferedInputStream(in, BUFF_SIZE);
                zipout.putNextEntry(new ZipEntry(rootPath));
                // The same comment is set before every entry; the stream writes it once, when the
                // archive is finished.
                zipout.setComment(comment);
                int realLength;
                while ((realLength = buffIn.read(buffer)) != -1) {
                    zipout.write(buffer, 0, realLength);
                }
                buffIn.close();
                zipout.flush();
                // closeEntry completes the current entry so that the next putNextEntry starts a
                // new one.
                zipout.closeEntry();
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }


    /**
     * 压缩文件
     *
     * @param resFile 需要压缩的文件（夹）
     * @param zipout
     * @param rootPath
     * @param comment 压缩包注释
     */
    private static void zipFile(File resFile, ZipOutputStream zipout, String rootPath, String comment)
            throws IOException {

        zipFile(resFile, zipout, rootPath, comment, false);

    }


    /**
     * 解压缩子文件
     *
     * @param entryName  子文件名
     * @param desDirPath 目的文件路径
     * @param buffIn     缓冲流
     */
    private static void unzipFile(String entryName, String desDirPath, BufferedInputStream buffIn,
                                  boolean isEnbZip) throws IOException {
        FileOutputStream fileOut = null;
        try {
            Log.d(TAG, "Creating decompress file - " + entryName);
            // Checked before any file is opened, so an entry pointing outside desDirPath throws
            // IOException without writing anything.
            File targetFile = resolveEntryFile(desDirPath, entryName);
            // Only Enb archives get parent folders created here. For other archives the parent
            // must already exist, for example from an earlier directory entry, or opening the file
            // fails.
            if (isEnbZip) {
                ensureParentFolderExistence(entryName, desDirPath);
            }
            fileOut = new FileOutputStream(targetFile);
            BufferedOutputStream buffOut = new BufferedOutputStream(fileOut);
            int realLength;
            byte[] buffer = new byte[BUFF_SIZE];
            // Reads until the current entry ends, not to the end of the whole archive.
            while ((realLength = buffIn.read(buffer)) != -1) {
                buffOut.write(buffer, 0, realLength);
            }
            // Closing buffOut flushes the last partial buffer; the finally block closes fileOut
            // again when an error comes first.
            buffOut.close();
        } finally {
            if (fileOut != null) {
                fileOut.close();
            }
        }

    }
}
