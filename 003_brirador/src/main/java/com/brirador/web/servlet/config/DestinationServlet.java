/*
 * Handles the destination configuration page. It validates the caller as one of two accounts and
 * fills a DestinationBean kept in the session, either from the request or, for multipart posts,
 * through a JavaDeployer. It then dispatches on the bean's action to handlers that list, add,
 * replace, update or remove remote destinations through ConfigUtil, and finally forwards to
 * destination.jsp with a status and status text set. The "aldavio" account gets full create,
 * replace and delete. The "indigo" account can deploy and can change an existing destination's
 * translator class, but its delete and new-create attempts end with status 8 and "Access denied."
 * Logout and Menu redirect instead of rendering.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.JavaDeployer;
import com.brirador.utils.properties.ConfigUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileUpload;

public class DestinationServlet extends AbstractConfigServlet
{
    public static final String ATTR_DESTBEAN      = "destinationBean";
    /**
     * Deployer parameter whose value is the deployed Java file name; that name is then used as a
     * second parameter key to find the translator class (see processDeploy).
     */
    private static final String TRANSLATOR_FILE   = "destinationBean.translatorJavaFile";
    private static final String FORWARD_URL       = "destination.jsp";
    private static final String ATTR_DEPLOYER     = "destinationBean.javaDeployer";

    public DestinationServlet()
    {
        super();
    }


    /**
     * Accounts are tried in the order "indigo" then "aldavio", so the first one validateUser
     * accepts decides which handler runs; if neither is accepted the caller is sent to login and
     * nothing is forwarded. Exceptions from the handlers become a status on the bean rather than
     * an error page, so the JSP still renders.
     */
    public void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {
        String user = null;
        if (validateUser( request, "indigo" ))
        {
            user = "indigo";
        }
        else if (validateUser( request, "aldavio" ))
        {
            user = "aldavio";
        }
        else
        {
            // user not authenticated, so redirect to login
            try
            {
                LoginServlet.redirectToLogin( request, response );
            }
            catch( Throwable t )
            {
                t.printStackTrace();
                LoginServlet.createErrorHTML( t, response.getWriter() );
            }
            return;
        }

        // The database user is set on every validated request, so it matches the account just
        // checked even if the session bean was made under another one.
        HttpSession session         = request.getSession( false );
        DestinationBean destBean    = getDestinationBean( session );
        destBean.setDatabaseUser( user );

        try
        {
            // A multipart post is parsed by the deployer and only the action is copied to the
            // bean; the bean's other fields keep the values left by earlier requests in this
            // session.
            if (FileUpload.isMultipartContent( request ))
            {
                JavaDeployer javaDeployer = getJavaDeployer( request );
                javaDeployer.processMultipartRequest( request );
                destBean.setAction( javaDeployer.getParameter( "destinationBean.action" ) );
            }
            else
            {
                mapRequest( request, destBean, "destinationBean." );
            }

            // Logout and Menu leave through a redirect and return early, skipping the action reset
            // and the forward below.
            if ("Logout".equals( destBean.getAction()))
            {
                LoginServlet.redirectToLogin( request, response );
                return;
            }

            if ("Menu".equals( destBean.getAction()))
            {
                MenuServlet.redirectToMenu( request, response );
                return;
            }

            if ("aldavio".equals( user ))
            {
                processUserAldavio( request, response );
            }
            else // indigo
            {
                processUserIndigo( request, response );
            }

        }
        catch (SQLException sqlE)
        {
            // A database failure gives status 7 with the driver's message; any other failure gives
            // status 1 with the exception's toString, which includes its class name.
            destBean.setStatus( 7 );
            destBean.setStatusString( sqlE.getMessage() );
        }
        catch( Throwable t )
        {
            destBean.setStatus( 1 );
            destBean.setStatusString( t.toString() );
        }

        // Clearing the action before forwarding keeps the handled action from staying in the
        // session bean for the next request.
        destBean.setAction( DestinationBean.ACTION_NONE );
        request.getRequestDispatcher( FORWARD_URL ).forward( request, response );
    }

    // ================================================================================================================

    private void processUserIndigo( HttpServletRequest request, HttpServletResponse response )
            throws Throwable
    {
        // The bean read here is the same session object processRequest already filled; the
        // ConfigUtil comes from the session's "config_util" attribute.
        HttpSession session         = request.getSession( false );
        DestinationBean destBean    = getDestinationBean( session );
        ConfigUtil configUtil       = (ConfigUtil) session.getAttribute( "config_util" );
        String action               = destBean.getAction();

        // For this account both delete steps are refused with status 8, and the view is reloaded
        // from the database so the page shows stored values rather than the submitted ones.
        if ("Confirm Delete".equals( action ))
        {
            destBean.setStatus( 8 );
            destBean.setStatusString( "Access denied." );
            processView( true, destBean, configUtil );
        }
        else if ("Confirm Replace".equals( action ))
        {
            // Replace only runs when all four required fields are filled; otherwise status 1 is
            // set, the per-field error flags from checkRequiredFields mark what is missing, and
            // the view is not reloaded.
            if (checkRequiredFields( destBean ) == 0)
            {
                processConfirmReplaceIndigo( destBean, configUtil );
            }
            else
            {
                destBean.setStatus( 1 );
                destBean.setStatusString( "A required field is missing or invalid." );
            }
        }
        else if ("Create/Replace".equals( action ))
        {
            if (checkRequiredFields( destBean ) == 0)
            {
                processCreateReplaceIndigo( destBean, configUtil );
            }
            else
            {
                destBean.setStatus( 1 );
                destBean.setStatusString( "A required field is missing or invalid." );
            }
        }
        else if ("Delete".equals( action ))
        {
            destBean.setStatus( 8 );
            destBean.setStatusString( "Access denied." );
            processView( true, destBean, configUtil );
        }
        else if ("Deploy".equals( action ))
        {
            processDeploy( request, destBean, configUtil );
        }
        else
        {
            // Any action not matched above, null included, clears the status and reloads the view.
            processDefaultAction( destBean, configUtil );
        }
    }

    private void processUserAldavio( HttpServletRequest request, HttpServletResponse response )
            throws Throwable
    {
        HttpSession session         = request.getSession( false );
        DestinationBean destBean    = getDestinationBean( session );
        ConfigUtil configUtil       = (ConfigUtil) session.getAttribute( "config_util" );
        String action               = destBean.getAction();

        // Deleting takes two requests: "Delete" only asks for confirmation with status 2, and
        // "Confirm Delete" performs the removal.
        if ("Confirm Delete".equals( action ))
        {
            processConfirmDelete( destBean, configUtil );
        }
        else if ("Confirm Replace".equals( action ))
        {
            if (checkRequiredFields( destBean ) == 0)
            {
                processConfirmReplace( destBean, configUtil );
            }
            else
            {
                destBean.setStatus( 1 );
                destBean.setStatusString( "A required field is missing or invalid." );
            }
        }
        else if ("Create/Replace".equals( action ))
        {
            // Create/Replace inserts a new name directly, but an existing name stops at a status 3
            // question; the follow-up "Confirm Replace" then overwrites the whole row.
            if (checkRequiredFields( destBean ) == 0)
            {
                processCreateReplace( destBean, configUtil );
            }
            else
            {
                destBean.setStatus( 1 );
                destBean.setStatusString( "A required field is missing or invalid." );
            }
        }
        else if ("Delete".equals( action ))
        {
            processDelete( destBean, configUtil );
        }
        else if ("Deploy".equals( action ))
        {
            processDeploy( request, destBean, configUtil );
        }
        else
        {
            processDefaultAction( destBean, configUtil );
        }
    }

    // ================================================================================================================

    private static void processConfirmDelete( DestinationBean destBean, ConfigUtil configUtil )
            throws SQLException
    {
        // Clearing the selection lets processView pick the first remaining destination in sorted
        // order, or none if the list is now empty.
        configUtil.removeRemoteDestination( destBean.getName() );
        destBean.setStatus( 5 );
        destBean.setStatusString( "Deleted destination " + destBean.getName() + "." );
        destBean.setSelectedName( DestinationBean.SELECTEDNAME_NONE );
        processView( true, destBean, configUtil );
    }

    private static void processConfirmReplace( DestinationBean destBean, ConfigUtil configUtil )
            throws SQLException
    {
        // The whole form is converted into a RemoteTableBean and written over the stored
        // destination of that name; selecting the name afterwards makes processView reload it.
        configUtil.replaceRemoteDestination( getRemoteTableBean( destBean ));
        destBean.setStatus( 6 );
        destBean.setStatusString( "Replaced destination " + destBean.getName() + "." );
        destBean.setSelectedName( destBean.getName() );
        processView( true, destBean, configUtil );
    }

    private static void processConfirmReplaceIndigo( DestinationBean destBean, ConfigUtil configUtil )
            throws SQLException
    {
        // Unlike processConfirmReplace, only the translator class of the named destination is
        // written; the other submitted fields are not saved.
        configUtil.updateRemoteDestination( destBean.getName(), destBean.getTranslatorClass() );

        destBean.setStatus( 6 );
        destBean.setStatusString( "Replaced destination " + destBean.getName() + "." );
        destBean.setSelectedName( destBean.getName() );
        processView( true, destBean, configUtil );
    }

    private static void processCreateReplace( DestinationBean destBean, ConfigUtil configUtil )
            throws SQLException
    {
        // A count above zero means the name is taken, so the user is asked to confirm. processView
        // gets false so the submitted fields stay in the bean for the confirm step instead of
        // being overwritten from the database.
        if (configUtil.countRemoteDest(destBean.getName()) > 0)
        {
            destBean.setStatus( 3 );
            destBean.setStatusString( "Are you sure you want to replace existing destination " + destBean.getName() + "?" );
            processView( false, destBean, configUtil );
        }
        else
        {
            configUtil.addRemoteDestination( getRemoteTableBean( destBean ));
            destBean.setStatus( 4 );
            destBean.setStatusString( "Created destination " + destBean.getName() + "." );
            destBean.setSelectedName( destBean.getName() );
            processView( true, destBean, configUtil );
        }
    }

    private static void processCreateReplaceIndigo( DestinationBean destBean, ConfigUtil configUtil )
            throws SQLException
    {
        // Same existence check as processCreateReplace, but when no row exists this account may
        // not insert, so status 8 is set instead.
        if (configUtil.countRemoteDest(destBean.getName()) > 0)
        {
            destBean.setStatus( 3 );
            destBean.setStatusString( "Are you sure you want to replace existing destination " + destBean.getName() + "?" );
            processView( false, destBean, configUtil );
        }
        else
        {
            destBean.setStatus( 8 );
            destBean.setStatusString( "Access denied creating new destination " + destBean.getName() );
            destBean.setSelectedName( destBean.getName() );
            processView( true, destBean, configUtil );
        }
    }

    private static void processDefaultAction( DestinationBean destBean, ConfigUtil configUtil )
            throws SQLException
    {
        destBean.setStatus( 0 );
        destBean.setStatusString( DestinationBean.STATUSMSG_NONE );
        processView( true, destBean, configUtil );
    }

    private static void processDelete( DestinationBean destBean, ConfigUtil configUtil )
            throws SQLException
    {
        // Only asks for confirmation; nothing is removed until a later "Confirm Delete" request
        // with the same name in the bean.
        destBean.setStatus( 2 );
        destBean.setStatusString( "Are you sure you want to delete destination " + destBean.getName() + "?" );
        processView( true, destBean, configUtil );
    }

    /**
     * Uses the deployer the multipart branch of processRequest already filled, and a deploy result
     * of 3 is the success branch. The class is found in two steps: if
     * "destinationBean.translatorJavaFile" holds "MyTranslator.java", the parameter named
     * "MyTranslator.java" gives the class name. The destination row is not changed here, and the
     * view is not reloaded, so the new translator class stays in the bean until Create/Replace
     * saves it.
     */
    private void processDeploy( HttpServletRequest request, DestinationBean destBean, ConfigUtil configUtil )
            throws Throwable
    {
        JavaDeployer javaDeployer = getJavaDeployer( request );
        if( javaDeployer.deploy( request ) == 3 )
        {
            // Deployed
            String javaFile         = javaDeployer.getParameter( TRANSLATOR_FILE );
            String translatorClass  = javaDeployer.getParameter( javaFile );

            if( javaFile != null && translatorClass != null )
            {
                destBean.setTranslatorClass( translatorClass );
                destBean.setStatus( 9 );
                destBean.setStatusString( "Deployed Java file: " + javaFile + ". Press the Create/Replace button to update the destination." );
            }
            else
            {
                // The deploy succeeded but one lookup returned null, so status 1 is shown with the
                // deployer's status text.
                destBean.setStatus( 1 );
                destBean.setStatusString( javaDeployer.getStatusString() );
            }
        }
        else
        {
            // Not Deployed
            destBean.setStatus( 1 );
            destBean.setStatusString( javaDeployer.getStatusString() );
        }
        processView( false, destBean, configUtil );
    }

    /**
     * Refreshes the sorted name list on every call. With readFromDatabase true it also overwrites
     * the bean's fields with the selected destination's stored data; with false it keeps what the
     * user submitted.
     */
    private static void processView( boolean readFromDatabase, DestinationBean destBean, ConfigUtil configUtil )
            throws SQLException
    {
        String[] destinations = configUtil.getRemoteDestinations();
        // Case-insensitive, e.g. {"beta", "Alpha", "Gamma"} becomes {"Alpha", "beta", "Gamma"}.
        Arrays.sort( destinations, String.CASE_INSENSITIVE_ORDER );
        destBean.setNames( destinations );

        // With no selection, the first name after sorting is chosen, so a destination is selected
        // whenever any exist.
        if (destBean.getSelectedName() == DestinationBean.SELECTEDNAME_NONE && destinations.length > 0)
        {
            destBean.setSelectedName( destinations[0] );
        }

        if (readFromDatabase && destBean.getSelectedName() != DestinationBean.SELECTEDNAME_NONE)
        {
            transferData( configUtil.getDestination( destBean.getSelectedName() ), destBean );
        }
    }

    // ================================================================================================================

    private static int checkRequiredFields( DestinationBean destBean )
    {
        // Counts each of name, comp ID, sender comp ID and order direction that is null or empty
        // (check is the empty string). Each field's error flag is set or cleared, so flags from an
        // earlier request are reset. The result ranges from 0 to 4, and callers only test for 0;
        // the other five fields are not checked.
        int errorCount  = 0;
        String check    = new String();

        String name = destBean.getName();
        if (name == null || check.equals( name ))
        {
            destBean.setNameError( true );
            errorCount++;
        }
        else
        {
            destBean.setNameError( false );
        }

        String compID = destBean.getCompID();
        if (compID == null || check.equals( compID ))
        {
            destBean.setCompIdError( true );
            errorCount++;
        }
        else
        {
            destBean.setCompIdError( false );
        }

        String senderCompID = destBean.getSenderCompID();
        if (senderCompID == null || check.equals( senderCompID ))
        {
            destBean.setSenderCompIdError( true );
            errorCount++;
        }
        else
        {
            destBean.setSenderCompIdError( false );
        }

        String orderDirection = destBean.getOrderDirection();
        if (orderDirection == null || check.equals( orderDirection ))
        {
            destBean.setOrderDirectionError( true );
            errorCount++;
        }
        else
        {
            destBean.setOrderDirectionError( false );
        }

        return errorCount;
    }

    // ================================================================================================================

    private static DestinationBean getDestinationBean( HttpSession session )
    {
        // Returns the session's bean, or creates and stores one when the attribute is missing or
        // holds another type; the session passed in must not be null.
        DestinationBean destBean;
        Object tmp = session.getAttribute( ATTR_DESTBEAN );
        if (tmp instanceof DestinationBean)
        {
            destBean = (DestinationBean) tmp;
        }
        else
        {
            destBean = new DestinationBean();
            session.setAttribute( ATTR_DESTBEAN, destBean );
        }
        return destBean;
    }

    /**
     * Each request gets its own deployer, kept as a request attribute, which processRequest fills
     * from a multipart post and processDeploy reads the same parameters back from.
     */
    private static JavaDeployer getJavaDeployer( HttpServletRequest request )
    {
        Object tmp = request.getAttribute( ATTR_DEPLOYER );
        if (tmp instanceof JavaDeployer)
        {
            return (JavaDeployer) tmp;
        }
        JavaDeployer deployer = new JavaDeployer();
        request.setAttribute( ATTR_DEPLOYER, deployer );
        return deployer;
    }

    /**
     * Copies a stored row into the form bean, and getRemoteTableBean does the reverse, so a field
     * added to one must be added to both; on-behalf and deliver-to have different names on the two
     * sides.
     */
    private static void transferData( ConfigUtil.RemoteTableBean src, DestinationBean dest  )
    {
        dest.setName( src.getDestinationName() );
        dest.setCompID( src.getCompID() );
        dest.setSenderCompID( src.getSenderCompID() );
        dest.setOrderDirection( src.getOrderDirection() );
        dest.setSubID( src.getSubID() );
        dest.setExDestination( src.getExDestination() );
        dest.setTranslatorClass( src.getTranslatorClass() );
        dest.setOnBehalf( src.getOnBehalfOfCompID() );
        dest.setDeliverTo( src.getDeliverToCompID() );
    }

    private static ConfigUtil.RemoteTableBean getRemoteTableBean( DestinationBean src )
    {
        ConfigUtil.RemoteTableBean dest = new ConfigUtil.RemoteTableBean();
        
        dest.setDestinationName( src.getName() );
        dest.setCompID( src.getCompID() );
        dest.setSenderCompID( src.getSenderCompID() );
        dest.setOrderDirection( src.getOrderDirection() );
        dest.setSubID( src.getSubID() );
        dest.setExDestination( src.getExDestination() );
        dest.setTranslatorClass( src.getTranslatorClass() );
        dest.setOnBehalfOfCompID( src.getOnBehalf() );
        dest.setDeliverToCompID( src.getDeliverTo() );
        
        return dest;
    }
}
