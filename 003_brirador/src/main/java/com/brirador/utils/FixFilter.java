package com.brirador.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class will parse fix messages from a text file format and print out
 * either all messages, or a subset based on filter criteria.  It groups "new" and "cancel"
 * messages belonging to a single order.
 *
 *   Prerequisites:  The text file needs to have one row of data containing each fix message.
 *   This row should contain enclosed in matching parenthesises, the key-value pairs.
 *   Typically the first key-value is "8= value", beginning with "(8=".
 *   All data including and up to the "41=" tag needs to be in tact in order to parse cancel request messages.
 */

public final class FixFilter
{
   final Pattern MESSAGE_PATTERN = Pattern.compile("\\(((\\d+=[^\\u0001]*\\u0001)+)\\)");
    final Pattern PATTERN_11 = Pattern.compile("\\u000111=([^\\u0001\\s]*)");
    final Pattern PATTERN_41 = Pattern.compile("\\u000141=([^\\u0001\\s]*)");

    public FixFilter(String[] args) throws Throwable
    {
        if (args.length == 0)
        {
            displayUsage();
            return;
        }

        if (args.length == 1)
        {
            parseMessages(args[0]);
        }
        else if (args.length >= 2 && "-t".equals(args[0]))
        {
            Set clOrdIdsParam = new HashSet();
            for (int i=2 ; i< args.length ; i++)
            {
                clOrdIdsParam.add(args[i]);
            }

            parseTickets(args[1], clOrdIdsParam);
        }
    }

    public void displayUsage()
    {
        System.out.println("All messages: [file]");
        System.out.println(" All tickets: -t [file]");
        System.out.println("Some tickets: -t [file] [clordid1] [clordid2] [...]");
    }

    public static void main(String[] args) throws Throwable
    {
        new FixFilter(args);
    }

    private void parseMessages(String sourceFile) throws Throwable
    {
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(sourceFile));
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                Matcher matcher = MESSAGE_PATTERN.matcher(line);
                if (matcher.find())
                {
                    System.out.println(matcher.group(1));
                }
            }
        }
        finally
        {
            if (reader != null)
            {
                reader.close();
            }
        }
    }

    private void parseTickets(String sourceFile, Set clOrdIdsParam) throws Throwable
    {
        BufferedReader reader = null;
        Map messagesMap = new HashMap();
        try
        {
            reader = new BufferedReader(new FileReader(sourceFile));
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                Matcher matcher = MESSAGE_PATTERN.matcher(line);
                if (matcher.find())
                {
                    String message = matcher.group(1);
                    Matcher matcher41 = PATTERN_41.matcher(message);
                    if (matcher41.find())
                    {
                        String origClOrdId = matcher41.group(1);
                        if (origClOrdId.length() > 0)
                        {

                            List messages = (List)messagesMap.get(origClOrdId);
                            if (messages != null)
                            {
                                messages.add(message);

                                Matcher matcher11 = PATTERN_11.matcher(message);
                                if (matcher11.find())
                                {
                                    String clOrdId = matcher11.group(1);
                                    if (clOrdId.length() > 0)
                                    {
                                        messagesMap.put(clOrdId, messages);
                                    }
                                }
                            }

                        }
                    }
                    else
                    {
                        Matcher matcher11 = PATTERN_11.matcher(message);
                        if (matcher11.find())
                        {
                            String clOrdId = matcher11.group(1);
                            if (clOrdId.length() > 0)
                            {
                                List messages = (List)messagesMap.get(clOrdId);
                                if (messages == null)
                                {
                                    if (clOrdIdsParam.isEmpty() || clOrdIdsParam.contains(clOrdId))
                                    {
                                        messages = new ArrayList();
                                        messages.add(message);
                                        messagesMap.put(clOrdId, messages);
                                    }
                                }
                                else
                                {
                                    messages.add(message);
                                }
                            }
                        }
                    }

                }
            }
        }
        finally
        {
            if (reader != null)
            {
                reader.close();
            }
        }

        if (clOrdIdsParam.isEmpty())
        {
            Set printedClOrdIds = new HashSet(messagesMap.values());
            for (Iterator iter = printedClOrdIds.iterator(); iter.hasNext();)
            {
                List messages = (List)iter.next();
                printMessageList(messages);
            }
        }
        else
        {
            for (Iterator iter = clOrdIdsParam.iterator(); iter.hasNext();)
            {
                List messages = (List)messagesMap.get(iter.next());
                // requested ids that are not in the file have no messages
                if (messages != null)
                {
                    printMessageList(messages);
                }
            }
        }
    }

    private void printMessageList(List messages)
    {
        for (int i=0 ; i<messages.size() ; i++)
        {
            String message = (String)messages.get(i);
            System.out.println(message);
        }
        System.out.println();
    }
}
