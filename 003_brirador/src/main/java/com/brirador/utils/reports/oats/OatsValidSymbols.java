package com.brirador.utils.reports.oats;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class OatsValidSymbols
{
    /*PUBLIC*/

    /**
     * Takes a pipe delimited document whose lines begin with the symbol
     * and extracts just the symbols, skipping the "Symbol" header and
     * anything longer than 10 characters.
     */
    public static Vector parseSymbols(InputStream symbolStream) throws Exception
    {
        // Symbols are kept in file order; duplicates are kept.
        Vector validSymbols = new Vector();

        BufferedReader reader = new BufferedReader(new InputStreamReader(symbolStream));
        while (true)
        {
            String line = reader.readLine();
            if (line == null)
            {
                break;
            }

            // Lines with no pipe, such as blank lines, are skipped.
            int pipePos = line.indexOf('|');
            if (pipePos == -1)
            {
                continue;
            }

            // The symbol is the text before the first pipe, e.g. "ABCD|Name|..." gives "ABCD". A
            // line starting with a pipe gives an empty symbol, which is kept.
            String symbol = line.substring(0, pipePos);
            // The header check ignores case. A symbol of exactly 10 characters is still accepted.
            if (symbol.equalsIgnoreCase("Symbol") || symbol.length() > 10)
            {
                continue;
            }

            validSymbols.add(symbol);
        }

        return validSymbols;
    }
}
