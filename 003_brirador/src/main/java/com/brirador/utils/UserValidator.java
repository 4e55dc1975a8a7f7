package com.brirador.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

/**
 * User validator class.
 */
public final class UserValidator
{
    private static UserValidator singleton;

    /**
     * During readKey(), we load the file containing
     * the encrypted and encoded key into a String.
     * This flag is set when this action succeeds.
     */
    private boolean readOK;
    /**
     * During decryptKey(), we base64-decode the key
     * into a byte array and then decrypt that byte array.
     * This flag is set when this succeeds.
     */
    private boolean decryptionOK;
    /**
     * During validateIPs(), as long as there is no error,
     * this flag is set if the current machine IP is valid.
     */
    private boolean ipValidated;
    /**
     * This is the file where the key is located.
     */
    private String fileName;
    /**
     * This is the encrypted (and base64-encoded) key.
     */
    private String encryptedKey;
    /**
     * This is the key decoded but still encrypted.
     */
    private byte[] key;
    /**
     * This is the decrypted expiration date of the key.
     */
    private long expirationDate;
    /**
     * This is the decrypted list of valid IPs.
     */
    private List validIPs;

    /**
     * A flag to tell not to bother validating the IP.
     * It's nice to not even try getting the IPs which
     * usually is what takes a long time validating a key.
     */
    public static final boolean DONT_VALIDATE_IPS = false;
    /**
     * A flag to tell go ahead an validate the IP.
     */
    public static final boolean VALIDATE_IPS = true;

    /**
     * This is the only way in or out of this class.
     * 
     * @param fileName the name of the file where the key is stored
     * @return the validator in charge of this file
     */
    public static synchronized UserValidator getInstance( String fileName )
    {
        if ( singleton == null )
            singleton = new UserValidator( fileName );
        return singleton;
    }

    /**
     * Constructor for UserValidator.
     */
    private UserValidator( String fileName )
    {
        // Store instance variables
        this.fileName = fileName;
        // Read the information in, decrypt it and validate it
        readKey();
        if ( readOK )
        {
            decryptKey();
            if ( decryptionOK )
                validateIPs();
        }
    }

    /**
     * The key is stored in the following format:
     * 	1-byte	sanity check that the key was read properly
     * 	1-byte	key format version for future compatibility issues
     *  8-byte	as a long, this it the timestamp of the key expiration
     * 			the number of milliseconds elapsed since January 1, 1970,
     * 			00:00:00 GMT
     * 	4-byte	ip address valid until expiration
     * 	4-byte	second valid ip address...
     * 	 .
     *   .      as many ip-addresses as described above can be added
     *    .     by increasing the key size by 4...
     * With no ip address the key is valid anywhere.
     */
    private void decryptKey()
    {
        try
        {
            // Decode the key
            key = Base64.decode( encryptedKey );
            // Sanity check
            if ( key[0] != 0 )
                return;
            // Checksum: all bytes must XOR to zero
            int sum = 0;
            for ( int i = 0; i < key.length; i++ )
                sum ^= key[i];
            if ( sum != 0 )
                return;
            // Calculate the expiration date
            expirationDate = 0L;
            for ( int i = 2; i < 10; i++ )
            {
                expirationDate <<= 8;
                if ( key[i] >= 0 )
                    expirationDate |= (long) key[i];
                else
                    expirationDate |= (long) ( 256 + key[i] );
            }
            // Read the IP addresses
            validIPs = new LinkedList();
            for ( int i = 10; i < key.length; i += 4 )
            {
                String s = "";
                for ( int j = 0; j < 4; j++ )
                {
                    s += key[i + j] >= 0 ? (int) key[i + j] : 256 + key[i + j];
                    if ( j != 3 )
                        s += ".";
                }
                validIPs.add( s );
            }
            // If we got this far -- all went right
            decryptionOK = true;
        }
        catch ( Exception ignored )
        {
            // If we catch here, it means that something went wrong
            // during the decoding. We will continue to be
            // unvalidated.
            expirationDate = 0L;
        }
    }

    /**
     * Read the key from file and store it in the instance variable encryptedKey.
     */
    private void readKey()
    {
        BufferedReader in = null;
        FileReader fr = null;
        try
        {
            // Open the file
            File f = new File( fileName );
            if ( f.exists() )
                fr = new FileReader( f );
            else
                throw new IOException( "Unable to locate licence key file." );
            in = new BufferedReader( fr );
            // Only one line: the key
            encryptedKey = in.readLine().trim();
            if ( encryptedKey.length() > 0 )
                readOK = true;
        }
        catch ( Throwable ex )
        {
            // Just continue with readOK == false.
        }
        finally
        {
            // Close this read
            if ( in != null )
                try
                {
                    in.close();
                }
                catch ( IOException e )
                {}
            else if ( fr != null )
                try
                {
                    fr.close();
                }
                catch ( IOException e )
                {}
        }
    }

    /**
     * Calculate the number of days before the key expires.
     * If the key has expired, then this method returns zero.
     * 
     * @return the number of days before expiration
     */
    public int daysRemaining()
    {
        double milliseconds = expirationDate - System.currentTimeMillis();
        if ( milliseconds <= 0 )
            return 0;
        // Do not return the truncated value -- the ceiling is better
        return (int) Math.ceil( milliseconds / ( 1000. * 60 * 60 * 24 ) );
    }

    /**
     * Validates the key, including the IPs of this machine.
     * 
     * @return true if the key is valid everywhere
     */
    public boolean isValid()
    {
        return isValid( VALIDATE_IPS );
    }

    /**
     * This method allows the bypassing of the IP
     * validation process, which is a little slow.
     * 
     * @param validateIPs should we validate the IPs as well
     * @return true if the key is valid somewhere (or everywhere, depending on the
     * value of validateIPs)
     */
    public boolean isValid( boolean validateIPs )
    {
        if ( !readOK || !decryptionOK )
            return false;
        // Recheck the IPs if asked
        if ( validateIPs )
        {
            ipValidated = false;
            validateIPs();
        }
        // It's only valid if both IP and expiration date are good
        return ipValidated && ( expirationDate - System.currentTimeMillis() ) > 0L;
    }

    /**
     * Validate the IPs contained in the key with
     * all the valid IPs of this machine (it could
     * easily have more than one). Set ipValidated
     * if any match is found.
     */
    private void validateIPs()
    {
        try
        {
            if ( validIPs == null )
            {
                ipValidated = false;
                return;
            }
            if ( validIPs.size() == 0 )
            {
                ipValidated = true;
                return;
            }
            String[] rightIP = getAllLocalIPs();
            for ( int i = 0; i < validIPs.size(); i++ )
                for ( int j = 0; j < rightIP.length; j++ )
                    if ( rightIP[j].equals( (String) validIPs.get( i ) ) )
                    {
                        ipValidated = true;
                        return;
                    }
        }
        catch ( UnknownHostException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Return array list of IPs for this local box.
     */
    public static final String[] getAllLocalIPs() throws UnknownHostException
    {
        InetAddress[] rb = InetAddress.getAllByName( InetAddress.getLocalHost().getHostName() );
        String[] r = new String[rb.length];
        for ( int i = 0; i < rb.length; i++ )
            r[i] = rb[i].getHostAddress();
        return r;
    }
}
