/*
 * Adapts a level 2 quote session to the ILevel2QuoteAdapter interface by loading the session class
 * named in the properties, connecting it, and forwarding register, unregister, book lookups and
 * disconnect to it. Every forwarding method checks for a missing session first, so calls made
 * before connect, or after loading failed, do nothing or return null. The main method is a small
 * console client that connects with host and port from the command line and then reads register,
 * unregister, get and exit commands from standard input.
 */
package com.brirador.sahara.quotefeed.tal.level2;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.ILevel2ServerSession;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.Properties;

public class TalLevel2QuoteAdapter implements ILevel2QuoteAdapter{
        private String classname = "TalLevel2QuoteAdapter";

        /**
         * Assigned before its connect call runs, so it is non-null even when that call throws.
         */
        private ILevel2ServerSession session;

        public TalLevel2QuoteAdapter() {
        }

        /**
         * Any loading or connection failure is logged and swallowed; callers can only detect it
         * through getLevel2Session or the null results that follow.
         */
        public void connect(Properties props){
                try {
                        startLevel2Session(props);
                } catch (Exception ex) {
                        Log.error(classname,"connect(Properties props)",ex);
                }
        }
        public void disconnect() throws Exception{
                if(session!=null) session.disconnect();
        }
        public OrderedQuoteBook getQuoteBook(String symbol) {
                if(session!=null){
                        return session.getQuoteBook(symbol);
                }else return null;
        }
        public void register(Security [] symbol) throws Exception{
                if(session!=null) session.register(symbol);
        }
        public void unregister(Security [] symbol) throws Exception{
                if(session!=null) session.unregister(symbol);
        }
        private void startLevel2Session(Properties props) throws Exception {
                // The SESSION property picks the class, defaulting to the server-side session; it
                // needs a public no-argument constructor and must implement ILevel2ServerSession
                // or the cast throws, which connect then logs.
                session = (ILevel2ServerSession) Class.forName(props.getProperty("SESSION","com.brirador.sahara.quotefeed.tal.level2.TalLevel2ServerSideSession")).newInstance();
                session.connect(props);
        }
        public ILevel2ServerSession getLevel2Session(){
            return session;
        }


        public static void main(String [] args){


                System.out.println("Aldavio Level2 client v1.0");
                Properties props = new Properties();
                // With no arguments no host or port property is set; one argument sets only the
                // host.
                if(args.length>0){
                        //using parameters: host, then port
                        props.setProperty("QUOTEFEED_HOST",args[0]);
                        if(args.length>1){
                                props.setProperty("QUOTEFEED_PORT",args[1]);
                        }
                }
                TalLevel2QuoteAdapter self = new TalLevel2QuoteAdapter();
                self.connect(props);
                boolean cont=true;
                String input=null;
                BufferedReader io = new BufferedReader(new InputStreamReader(System.in));
                while(cont){
                        try{
                                // readLine returns null at end of input, which ends the loop
                                // through the else branch.
                                input=io.readLine();
                                if(input!=null){
                                        if(input.equalsIgnoreCase("exit")){
                                                cont=false;
                                        }
                                        // "unregister" does not start with "register", so each
                                        // command reaches only its own branch; "exit" matches none
                                        // of the prefixes.
                                        if(input.startsWith("register")) {
                                                // The symbol is the text after the first space,
                                                // trimmed, so "register  IBM " yields IBM; a command
                                                // with no space makes substring throw, which the
                                                // catch below prints before reading the next line.
                                                String sym = input.substring(input.indexOf(" ")).trim();
                                                sym = SymbolPreferences.applyPreference(sym);

                                                Security security = new Security(sym);
                                                System.out.println("sending listen for command for "+sym);
                                                self.register(new Security[]{security});
                                        }
                                        if(input.startsWith("unregister")) {
                                                String sym = input.substring(input.indexOf(" ")).trim();
                                                sym = SymbolPreferences.applyPreference(sym);
                                                Security security = new Security(sym);

                                                System.out.println("ceasing listening for "+sym);
                                                self.unregister(new Security[]{security});
                                        }
                                        if(input.startsWith("get")) {
                                                String sym = input.substring(input.indexOf(" ")).trim();
                                                sym = SymbolPreferences.applyPreference(sym);
                                                System.out.println("getting quote for" + sym);
                                                self.getQuoteBook(sym);
                                        }
                                } else {
                                        cont=false;
                                }
                        } catch(Exception e){
                                e.printStackTrace();
                        }
                }
        }

        @Override
        public OrderedQuoteList createOrderQuoteList(Comparator comp, int size) {
                return null;
        }
}
