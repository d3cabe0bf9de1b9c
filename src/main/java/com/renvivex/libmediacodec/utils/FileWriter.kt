/*
 * Writes chunks of audio bytes to a file in the background. Callers enqueue copies into a bounded
 * queue, and WriteThread drains it, either appending raw bytes or wrapping each chunk as Opus
 * audio data in an OpusFile when the path ends in "opus". The constructor deletes any existing
 * file, creates parent directories and starts the thread. release() stops the thread, closes the
 * Opus file and discards queued chunks.
 */
package com.renvivex.libmediacodec.utils

import java.io.File
import java.io.IOException
import java.util.concurrent.LinkedBlockingDeque
import org.gagravarr.opus.OpusAudioData
import org.gagravarr.opus.OpusFile
import org.gagravarr.opus.OpusInfo
import org.gagravarr.opus.OpusTags

class FileWriter(private val filePath: String) {

    private val targetFile: File = File(filePath)

    private val writeThread: WriteThread = WriteThread()

    private var opusFile: OpusFile? = null

    private var isWriteOpus: Boolean = false

    /**
     * initFile must run first, because it sets isWriteOpus, which decides whether the Opus writer
     * is created.
     */
    init {
        initFile()
        if (isWriteOpus) {
            initForOpusWriterIfNeeded()
        }
    }

    private fun initFile() {
        LogUtils.d("FileWriter initFile: $filePath, thread: ${writeThread.name}")
        if (targetFile.exists()) {
            targetFile.delete()
        }
        // parentFile is null for a bare file name. If mkdirs fails, the constructor throws
        // IOException.
        if (targetFile.parentFile != null && !targetFile.parentFile.exists()) {
            if (!targetFile.parentFile.mkdirs()) {
                throw IOException("'$targetFile could not be created")
            }
        }
        // There is no dot check, so "a.opus" and also "clip_opus" are treated as Opus.
        isWriteOpus = filePath.endsWith("opus")
        writeThread.start()
    }

    /**
     * The header always declares 48000 Hz and 2 channels, whatever the enqueued data holds.
     * outputStream() truncates the target file.
     */
    private fun initForOpusWriterIfNeeded() {
        val info = OpusInfo()
        info.setSampleRate(48000L)
        info.setNumChannels(2)
        val tags = OpusTags()
        opusFile = OpusFile(targetFile.outputStream(), info, tags)
    }

    inner class WriteThread : StoppableThread() {
        /**
         * The queue holds at most 20 chunks. write2File uses offer, which returns false instead of
         * blocking when the queue is full, so that chunk is silently not written.
         */
        val writeQueue: LinkedBlockingDeque<ByteArray> = LinkedBlockingDeque(20)

        override fun run() {
            super.run()
            while (isRunning()) {
                try {
                    // take() blocks until a chunk arrives. An exception while writing one chunk is
                    // logged and the loop continues with the next.
                    val take = writeQueue.take()
                    if (isWriteOpus) {
                        // When the Opus writer is absent, the chunk is dropped.
                        if (opusFile != null) {
                            opusFile?.writeAudioData(OpusAudioData(take))
                        }
                    } else {
                        // appendBytes opens and closes the file for every chunk.
                        targetFile.appendBytes(take)
                    }
                } catch (e: Exception) {
                    LogUtils.e("catch exception when write to file")
                }
            }
        }

        /**
         * Closing the Opus file finalizes its output. Clearing the queue afterwards discards any
         * chunks not yet written.
         */
        fun stopWrite() {
            stopThread()
            if (opusFile != null) {
                opusFile!!.close()
            }
            writeQueue.clear()
        }
    }

    fun release() {
        LogUtils.d("FileWriter release: $filePath, thread: ${writeThread.name}")
        try {
            writeThread.stopWrite()
        } catch (e: Exception) {
            LogUtils.d("catch exception when close outputStream")
        }
    }

    /**
     * Copies only the first i bytes, so the caller may reuse its buffer. An i larger than
     * data.size throws inside the try and is only logged.
     */
    fun write2File(data: ByteArray, i: Int) {
        try {
            writeThread.writeQueue.offer(data.copyOfRange(0, i))
        } catch (e: Exception) {
            LogUtils.e("catch exception when write to file")
        }
    }

    /**
     * Each float becomes its IEEE 754 bits in little-endian order, so i floats give 4*i bytes. For
     * example, 1.0f (0x3F800000) is written as 00 00 80 3F.
     */
    fun write2File(data: FloatArray, i: Int) {
        val byteArray = ByteArray(i * 4)

        for (index in 0 until i) {
            val intBits = data[index].toBits()

            val byteIndex = index * 4
            byteArray[byteIndex] = (intBits and 0xFF).toByte()         // 最低字节
            byteArray[byteIndex + 1] = ((intBits shr 8) and 0xFF).toByte()   // 第二低字节
            byteArray[byteIndex + 2] = ((intBits shr 16) and 0xFF).toByte()  // 第二高字节
            byteArray[byteIndex + 3] = ((intBits shr 24) and 0xFF).toByte()  // 最高字节
        }
        write2File(byteArray, byteArray.size)
    }
}
