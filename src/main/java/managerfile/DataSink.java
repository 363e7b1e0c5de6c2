/*
 * Receives data in pieces: start and finish calls, a source path per file, and byte chunks.
 */
package managerfile;

public interface DataSink {
    void start();

    void onFile(String sourcePath);

    void write(byte[] src, int offset, int count);

    void finish();
}
