/*
 * Cuts a text file into numbered ".part" files of about a fixed byte size, using a shared pool of
 * five threads. splitFile queues one PartWriteTask per chunk and returns the part names at once,
 * so the files may still be unwritten when the list comes back. Outside UTF-16, each task moves
 * both of its cut points past the next newline, so neighbouring parts meet on line boundaries.
 */
package com.evrovan.reader.local;

import com.evrovan.utils.PriorityThread;
import com.taltevel.common.util.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class FileSplitter {

    /**
     * Created once and shared by all calls; extra tasks wait in the queue until one of the five
     * threads is free.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(5, new ThreadFactory() {

        private AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            PriorityThread thread = new PriorityThread(r, "SplitFileUtilThread #" + threadNumber.getAndIncrement());
            return thread;
        }
    });

    public static ArrayList<String> splitFile(String filePath, String encrypty, int unit, String chapter_id) throws IOException {

        int offset;
        ArrayList<String> chapterParts = new ArrayList<String>();
        PartWriteTask task;
        File file = new File(filePath);
        long fileSize = file.length();
        // Rounds up: 2,500 bytes with unit 1000 gives 3 parts at offsets 0, 1000 and 2000, and an
        // empty file gives none.
        int splitCount = (int) Math.ceil(fileSize / (double) unit);

        for (int i = 0; i < splitCount; i++) {
            offset = i * unit;
            String partName = LocalFileUtils.getBookName(file) + "-" + i + ".part";
            task = new PartWriteTask(unit, encrypty, offset, partName, file, chapter_id);
            threadPool.execute(task);
            chapterParts.add(partName);
        }
        return chapterParts;
    }

    private static class PartWriteTask implements Runnable {

        int offset;
        int length;
        String charsetName;
        String partName;
        File sourceFile;
        String outputDir;

        public PartWriteTask(int unit, String encrypty, int offset, String partName, File sourceFile, String chapter_id) {
            this.offset = offset;
            this.charsetName = encrypty;
            this.length = unit;
            this.partName = partName;
            this.sourceFile = sourceFile;
            this.outputDir = chapter_id;
        }

        @Override
        public void run() {
            RandomAccessFile rat = null;
            OutputStream output = null;
            try {
                rat = new RandomAccessFile(sourceFile, "r");

                int startPos = offset;
                int endPos = offset + length;
                // Move the start past the next line break (not for UTF-16)
                if (!this.charsetName.equalsIgnoreCase("UTF-16LE") && !this.charsetName.equalsIgnoreCase("UTF-16BE")) {
                    int flag = 0;
                    // Offset 0 skips the loop. Otherwise each pass reads one byte and steps past
                    // it until a newline (10) or end of file has been read, so a newline at 1040
                    // leaves startPos at 1041.
                    while (startPos > 0) {
                        if (-1 == flag || 10 == flag)
                        {
                            break;
                        }
                        rat.seek(startPos);
                        flag = rat.read();
                        startPos++;
                    }
                }
                int flag = 0;
                rat.seek(endPos);
                // Extend the end up to the next line break (not for UTF-16)
                if (!this.charsetName.equalsIgnoreCase("UTF-16BE") && !this.charsetName.equalsIgnoreCase("UTF-16LE")) {
                    // Starting from offset + length, this finds the same newline that the next
                    // part's start scan finds: a newline at 2010 leaves endPos at 2011. At end of
                    // file the -1 read still advances endPos by one.
                    while (true) {
                        if (-1 == flag || 10 == flag)
                        {
                            break;
                        }
                        rat.seek(endPos);
                        flag = rat.read();
                        endPos++;
                    }
                }
                rat.seek(endPos);
                int nextPos = (int) rat.getFilePointer();

                rat.seek(startPos);
                int pos = (int) rat.getFilePointer();

                byte[] bytes = null;
                // UTF-16 parts are raw unit-sized slices, because there a lone byte 10 may be half
                // of a two-byte unit.
                if (this.charsetName.equalsIgnoreCase("UTF-16LE") || this.charsetName.equalsIgnoreCase("UTF-16BE")) {
                    bytes = new byte[nextPos - pos];
                } else {
                    // The minus one drops the newline: start 1041 and end 2011 copy bytes 1041 to
                    // 2009. If one line covers the whole chunk, both scans reach the same newline
                    // and give -1, which max turns into an empty part.
                    bytes = new byte[Math.max(0, nextPos - pos - 1)];
                }

                int readCount = rat.read(bytes);
                // outputDir is prefixed as a raw string, so it needs its own trailing separator.
                output = new FileOutputStream(this.outputDir + partName);
                // read gives -1 when the start is at or past end of file; max(0, ...) then writes
                // nothing.
                output.write(bytes, 0, Math.max(0, readCount));
                output.flush();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileUtils2.closeQuietly(output);
                FileUtils2.closeQuietly(rat);
            }
        }
    }
}
