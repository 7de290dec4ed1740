package app.scanner;

import java.io.IOException;
import java.util.ArrayList;

public class ResponseLoader extends Section
{
    public static class ReaderCallback implements FontDataParser.Source
    {
        public final BoxInput context;
        public ReaderCallback(final BoxInput cntxt)
        {
            context = cntxt;
        }

    }

    public CffFont result;

    /**
     * This will read the required data from the stream.
     *
     * @param o The input that is being read.
     * @param data The stream to read the data from.
     * @throws IOException If there is an error reading the data.
     */
    @Override
    public void load(final BoxInput o, BoxReader data ) throws IOException
    {
        // Reads the whole body of length bytes at once; length is cast to int.
        byte[] cffBytes = data.readBytes((int)length);
        FontDataParser cffParser = new FontDataParser();
        ArrayList<CffFont> cffFonts = (ArrayList<CffFont>) cffParser.parse(cffBytes, new ReaderCallback(input));
        // Only the first parsed font is kept. An empty result throws IndexOutOfBoundsException.
        result = cffFonts.get(0);
        // Reached only when parsing did not throw.
        this.cancelled =true;
    }

    public ResponseLoader(final BoxInput o)
    {
        super(o);
    }

    /**
     * @return the first font parsed by {@link #load}
     */
    public CffFont getResult()
    {
        return result;
    }
}
