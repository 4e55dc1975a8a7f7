/*
 * Static debugging helpers. They log a message tagged with the class, method and line of a stack
 * frame taken from a fresh Throwable, and can hex-dump byte arrays to standard output. trace logs
 * at debug level against the direct caller. trStack logs at error level, skipping frames of this
 * class and of classes whose name holds "ErrorMessages". stack unwraps an exception to its root
 * cause and sends the prefix and each of its frames through trStack. HexPrint prints 16-byte rows
 * built by convert, which relies on byteToHex and intToHex.
 */
package com.brirador.sahara.quotefeed.rmds;

import com.brirador.utils.Log;

public class Trace
{
    protected final static String HEX = "0123456789ABCDEF";

    public static void trace(String s)
    {
        // Frame 0 is trace itself, so index 1 is the caller.
        StackTraceElement STE = new Throwable ().getStackTrace () [1]; // from the caller
        Log.debug(STE.getClassName(), STE.getMethodName() + "<" + STE.getLineNumber() + ">", s);
    }
    public static void trStack(String s)
    {
        int i=0;
        StackTraceElement STE = null;
        // Logs at error level against the first frame outside this class whose class name lacks
        // "ErrorMessages". The number of frames passed over appears in the method label.
        StackTraceElement []se = new Throwable().getStackTrace();
        for (i=0; i<se.length;i++)
        {
            STE = se[i];
            if (STE.getClassName().indexOf("ErrorMessages") == -1 && !STE.getClassName().equals(Trace.class.getName()))
                break;
        }
        // If no frame qualifies, STE is the last frame and i equals the array length.
        Log.error(STE.getClassName(), STE.getMethodName() + "<" + STE.getLineNumber() + ">"+" ("+i+") ", s);
    }
    public static void stack(String prefix, Throwable e)
    {
        // Only the innermost cause's frames are logged. Every line is tagged with the same frame
        // that trStack picks, not with the frame being printed.
        while (e.getCause() != null)
            e = e.getCause();
        StackTraceElement [] traceArray = e.getStackTrace();
        trStack(prefix);
        for (int i=0; i<traceArray.length; i++)
        {
            StackTraceElement STE = traceArray[i];
            trStack(STE.getFileName() + " " + STE.getClassName() + " " + STE.getMethodName() + "<" +
                                                    STE.getLineNumber() + "> ");

        }

    }
    /**
     * With no exception, the caller (frame 1 of a new Throwable) is named. Output goes to both
     * stdout and the log.
     */
    public static void error(String s, Exception e)
    {
        StackTraceElement [] traceArray = null;
        if (e != null)
            traceArray = e.getStackTrace();
        else
            traceArray = new Throwable().getStackTrace();
        // With an exception, its frame 0 (where it was created) is named; without one, index 1
        // skips this method.
        StackTraceElement STE = traceArray[e != null ? 0 : 1];
        System.out.println(STE.getClassName() + " " + STE.getMethodName() + "<" + STE.getLineNumber() + "> " + s);
        Log.error(STE.getClassName(), STE.getMethodName() + "<" + STE.getLineNumber() + ">", s);

    }
    public static void HexPrint(byte [] arc)
    {
        // Rounds up to whole rows: 40 bytes gives 2 full rows plus 8 left over, so 3 rows. An
        // empty array prints only the header.
        int nLines = arc.length / 16;
        if (arc.length % 16 > 0) nLines ++;
        String out = null;
        try
        {
            System.out.println("BufferDump");

            for (int iLine = 0; iLine < nLines; iLine ++)
            {
                out = convert(iLine, arc, " ");
                System.out.println(out);

            }


        }catch(Exception exc) {exc.printStackTrace(); }
    }
    public static String convert(int row, byte[] ab, String spacer) {
        StringBuffer sb = new StringBuffer(200);
        int len = 16;
        String s = null;
        String text = null;
        int startIndex = row * 16;
        // The offset shows only its low 16 bits as four hex digits, so row 2 prints "0020", and
        // offsets past 65535 wrap.
        sb.append(intToHex(row * 16));
        sb.append(":\t");
        if (spacer == null) spacer = "";
        try {

            int i;
            for (i = 0; i < len; i++) {
                // The last row may be short; i ends as the number of bytes actually formatted and
                // sets the text length.
                if (startIndex + i >= ab.length)
                    break;
                s = byteToHex((ab[startIndex + i]));
                sb.append(s + spacer);
            }
            // Decoded with the platform default charset; any character that is not an ASCII letter
            // or digit shows as '.'.
            text = new String(ab,startIndex, i);
            text = text.replaceAll("[^0-9a-zA-Z]", ".");
            sb.append("\t");
            sb.append(text);
        } catch (Exception e) { e.printStackTrace();}

        return sb.toString();
    }
    protected static String byteToHex(int b)
    {
        String hex = "";
        // Picks the high nibble and then the low nibble from HEX. Masking makes negative bytes
        // safe: byte -1 gives "FF", and 0x3C gives "3C".
        hex += HEX.substring((b & 0xf0) >> 4,((b & 0xf0) >> 4) + 1);
        hex += HEX.substring(b & 0x0f,(b & 0x0f) + 1);

        return hex;
    }

    protected static String intToHex(int i)
    {
        String ret = "";
        // Only bits 8–15 and 0–7 are used, so 300 becomes "012C".
        ret += byteToHex((i & 0xFF00) >> 8);
        ret += byteToHex(i & 0xFF);

        return ret;
    }
}
