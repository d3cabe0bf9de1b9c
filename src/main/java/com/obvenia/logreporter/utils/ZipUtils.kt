/*
 * Builds a zip at destPath from one file or a directory, deleting an existing destination first. A
 * single file becomes one entry named after it. A directory's files are stored flat, with each
 * path level joined by underscores instead of folders. compress owns the streams and syncs the
 * descriptor, while compressDir recurses and calls FileUtils.zipFile for each file.
 */
package com.obvenia.logreporter.utils

import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayDeque
import java.util.Queue
import java.util.zip.ZipOutputStream

object ZipUtils {
    /**
     * 压缩一个子文件夹：
     *
     * 只要文件夹下的内容，不要文件夹本身
     *
     * @param srcPath 需要压缩的文件（夹）路径
     * @param dirName 压缩包内的文件路径+名称
     * @param out 输出流
     *
     * @throws IOException
     */
    @Throws(IOException::class)
    private fun compressDir(srcPath: File, dirName: String, out: ZipOutputStream) {
        val subFiles = srcPath.listFiles()
        if (subFiles != null && subFiles.isNotEmpty()) {
            val subDirs: Queue<File> = ArrayDeque()
            for (subFile in subFiles) {
                if (subFile.isFile) {
                    // Entry names use "_" where a folder separator would go; e.g. compressing dir
                    // logs holding sub/a.txt gives the entry logs_sub_a.txt.
                    FileUtils.zipFile(subFile, dirName + "_" + subFile.name, out)
                } else if (subFile.isDirectory) {
                    // Subdirectories are held back so that all of a level's files are written
                    // before its subfolders.
                    subDirs.add(subFile)
                }
            }

            // 当存在子文件夹时，需要递归压缩
            for (dir in subDirs) {
                compressDir(dir, dirName + "_" + dir.name, out)
            }
        }
    }

    /**
     * 压缩文件（夹）为zip文件
     * @param srcPath
     * @param destPath
     * @throws IOException
     */
    @Throws(IOException::class)
    fun compress(srcPath: String, destPath: String): Boolean {
        // 目标文件
        val destFile = File(destPath)
        val srcFile = File(srcPath)
        if (destFile.exists()) {
            val delStatus = destFile.delete()
            // If the old zip cannot be deleted, false is returned and nothing is written.
            if (!delStatus) {
                return false
            }
        }
        var os: FileOutputStream? = null
        var zos: ZipOutputStream? = null
        var fd: FileDescriptor? = null
        try {
            os = FileOutputStream(destFile)
            fd = os.fd
            zos = ZipOutputStream(os)
            // A source that is neither a file nor a directory, such as a missing path, still gives
            // a zip with no entries and returns true.
            if (srcFile.isDirectory) {
                compressDir(srcFile, srcFile.name, zos)
            } else if (srcFile.isFile) {
                FileUtils.zipFile(srcFile, srcFile.name, zos)
            }
            zos.flush()
            // 通知底层，把缓存刷到硬盘
            fd.sync()
        } finally {
            // zos is closed before os; closing it writes the zip's central directory and also
            // closes os.
            FileUtils.close(zos)
            FileUtils.close(os)
        }
        return true
    }

}
