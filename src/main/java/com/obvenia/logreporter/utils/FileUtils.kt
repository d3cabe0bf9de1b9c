/*
 * Helpers for log files: deleting a save directory tree, closing streams while dropping
 * IOException, creating a file and its directory, writing text at the file's end, and copying one
 * file into an open ZipOutputStream as one entry. write2File goes through createNewFile, which
 * calls mkdirs first. zipFile is driven by ZipUtils, which owns and closes the ZipOutputStream.
 */
package com.obvenia.logreporter.utils

import java.io.BufferedInputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object FileUtils {
    private const val BUFFER_LEN = 8192

    /**
     * 清空保存的日志文件
     */
    @JvmStatic
    fun clear(saveDir: String) {
        val file = File(saveDir)
        // The Boolean from deleteRecursively is ignored, so a partial delete goes unnoticed.
        file.deleteRecursively()
    }

    /**
     * 关闭输出流
     */
    @JvmStatic
    fun close(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * 将msg写入到指定文件中：
     *
     * @param  filePath 文件路径
     * @param fileName 文件名称
     * @param append   是否在后面追加：true-追加；false-覆盖
     */
    @JvmStatic
    fun write2File(content: String, filePath: String, fileName: String, append: Boolean = false): File {
        // With append false an existing file is deleted and recreated empty, so the seek below
        // lands at 0. With append true the old length is kept and the text goes after it.
        val file = createNewFile(filePath, fileName, append)
        // Mode "rwd" makes each content write reach the storage device before write returns.
        val raf = RandomAccessFile(file, "rwd")
        raf.seek(file!!.length())
        // encodeToByteArray encodes the text as UTF-8.
        raf.write(content.encodeToByteArray())
        raf.close()
        return file
    }


    /**
     * 压缩文件到zip包里面的dirName文件下
     *
     * @throws IOException
     */
    @JvmStatic
    @Throws(IOException::class)
    fun zipFile(srcFile: File?, dirName: String?, out: ZipOutputStream) {
        var inputS: FileInputStream? = null
        var `in`: BufferedInputStream? = null
        var zipEntry: ZipEntry? = null
        try {
            inputS = FileInputStream(srcFile)
            `in` = BufferedInputStream(inputS)
            zipEntry = ZipEntry(dirName)
            out.putNextEntry(zipEntry)
            // 向压缩文件中输出数据
            val crc = CRC32()
            var len = -1
            val buffer = ByteArray(BUFFER_LEN)
            // read returns -1 only at end of stream; each chunk of up to 8192 bytes is written to
            // the entry and fed into the checksum.
            while (`in`.read(buffer).also { len = it } != -1) {
                out.write(buffer, 0, len)
                crc.update(buffer, 0, len)
            }
            zipEntry.crc = crc.value
        } finally {
            close(`in`)
            close(inputS)
            // closeEntry runs even when reading throws, so the stream is ready for the next entry.
            out.closeEntry()
        }
    }

    /**
     * 创建一个新文件，所需目录不存在时先创建目录。
     *
     * @param  filePath 文件路径
     * @param fileName 文件名称
     *
     * create  创建或者覆盖：false-覆盖；true-续写
     * @return 创建的文件
     */
    fun createNewFile(filePath: String, fileName: String, create: Boolean = false): File? {
        mkdirs(filePath)
        var file: File? = null
        try {
            // filePath and fileName are joined with no separator, so filePath must end with one;
            // e.g. "/data/logs/" + "a.txt" gives /data/logs/a.txt.
            file = File(filePath + fileName)
            if (file.exists()) {
                // When create is true an existing file is kept, and createNewFile then leaves it
                // as it is.
                if (!create) {
                    file.delete()
                }
            }
            file.createNewFile()
        } catch (e: Exception) {
        }
        return file
    }

    fun mkdirs(filePath: String): Boolean {
        try {
            val file = File(filePath)
            if (!file.exists()) {
                // Returns true only when the directory was missing and got created; an existing
                // directory gives false.
                return file.mkdirs()
            }
        } catch (e: Exception) {
        }
        return false
    }
}
