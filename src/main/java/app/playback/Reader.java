/*
 * Named sample source with a position; reads can throw ReaderException.
 */
package app.playback;

public interface Reader {
    String getName();

    int getPosition() throws ReaderException;

    int readInto(Sample sample) throws ReaderException;
}
