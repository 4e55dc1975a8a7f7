/*
 * Lets an authorized user upload and compile a Java validator, then store its class name in the
 * single BasketServer properties record. Each request maps plain or multipart form fields into the
 * session's ValidatorBean, dispatches on its action, records the outcome as a status and message,
 * clears the action, and forwards to validator.jsp. The workflow runs in three steps: Deploy
 * compiles and remembers the class name, Update asks for confirmation, and Confirm Update writes
 * the property and re-reads it. One JavaDeployer is shared by every request to this servlet and is
 * used only inside a synchronized block.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.JavaDeployer;
import com.brirador.utils.properties.ConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileUpload;

/***************************************************************************************
 * Update a validator.
 */
public class ValidatorServlet extends AbstractConfigServlet {

    /**
     * Used both as the session attribute key and as the prefix of form field names, for example
     * "validatorBean.action".
     */
    public static final String ATTR_VALIDBEAN = "validatorBean";

    /**
     * After a deploy, this field's value is itself used as the key that looks up the class name.
     */
    private static final String VALIDATOR_FILE  = 
	ATTR_VALIDBEAN + ".validatorJavaFile";
    private static final String FORWARD_URL     = "validator.jsp";

    private static final String VALIDATOR_PROP_TAG = 
	"BasketServer_VALIDATOR";

    /**
     * Both the application name and the user id given to getPropertiesBeans are "server".
     */
    private static final String BASKETSERVER_NAME  = "server";
    private static final String BASKETSERVER_NAME_USERID  = BASKETSERVER_NAME;

    private JavaDeployer javaDeployer;

    public ValidatorServlet() {
	super();
	javaDeployer = new JavaDeployer();
    }

    public void processRequest(HttpServletRequest request,
	    HttpServletResponse response)
    throws ServletException, IOException {
	// Either of the two roles grants access.
	boolean authorized =
	    validateUser(request, "indigo") || validateUser(request, "aldavio");

	if (!authorized) {
	    try { LoginServlet.redirectToLogin(request, response); }
	    catch (Throwable t1) {
		t1.printStackTrace();
		LoginServlet.createErrorHTML(t1, response.getWriter());
	    }
	    return;
	}

	HttpSession httpSession = request.getSession(false);
	ValidatorBean validBean = getValidatorBean(httpSession);
	ConfigUtil configUtil = (ConfigUtil)
	    httpSession.getAttribute("config_util");

	// The lock spans parsing, dispatch and deploy, because the deployer keeps the parsed upload
	// fields that processDeploy reads afterward.
	synchronized (javaDeployer) {
	try {
	    if (FileUpload.isMultipartContent(request)) {
		javaDeployer.processMultipartRequest(request);
		validBean.setAction(
		    javaDeployer.getParameter(ATTR_VALIDBEAN + ".action")
		    );
	    } else {
		mapRequest(request, validBean, ATTR_VALIDBEAN + ".");
	    }

	    // Logout and Menu return without forwarding, because the response has already been
	    // redirected.
	    if ("Logout".equals(validBean.getAction())) {
		LoginServlet.redirectToLogin(request, response);
		return;
	    } else if ("Menu".equals(validBean.getAction())) {
		MenuServlet.redirectToMenu(request, response);
		return;
	    } else if (ValidatorBean.ACTION_CONFIRM_UPDATE.equals(validBean.getAction())) {
		processConfirmUpdate(validBean, configUtil);
	    } else if (ValidatorBean.ACTION_DEPLOY.equals(validBean.getAction())) {
		processDeploy(request, validBean, configUtil);
	    } else if (ValidatorBean.ACTION_UPDATE.equals(validBean.getAction())) {
		processUpdate(validBean, configUtil);
	    } else {
		processDefaultAction(validBean, configUtil);
	    }
	}
	catch (SQLException sqle2) {
	    // Any failure still ends in a forward to the page, showing the driver message or the
	    // exception text.
	    validBean.setStatus(ValidatorBean.STATUS_DB_ERROR);
	    validBean.setStatusString(sqle2.getMessage());
	}
	catch (Throwable t2) {
	    validBean.setStatus(1);
	    validBean.setStatusString(t2.toString());
	}
	}

	validBean.setAction(ValidatorBean.ACTION_NONE);

	request.getRequestDispatcher(FORWARD_URL).forward(request, response);
    }

    /**
     * Requires exactly one properties record; with none or several, it sets status 1 and writes
     * nothing. After writing, processView re-reads the record, so the old class shows the stored
     * value and the new one is cleared, while status stays UPDATED.
     */
    private static void processConfirmUpdate(ValidatorBean validBean,
	    ConfigUtil configUtil)
    throws Throwable {

	ConfigUtil.PropertiesBean[] propsBeans =
	    configUtil.getPropertiesBeans(BASKETSERVER_NAME, BASKETSERVER_NAME_USERID);

	if ((propsBeans == null) || (propsBeans.length == 0)) {
	    validBean.setStatus(1);
	    validBean.setStatusString("No BasketServer properties in database.");
	    return;
	}

	if (propsBeans.length > 1) {
	    validBean.setStatus(1);
	    validBean.setStatusString("Multiple BasketServer properties in database (" +
		    propsBeans.length + ").");
	    return;
	}

	ConfigUtil.PropertiesBean propsBean = propsBeans[0];
	propsBean.getProperties().setProperty(VALIDATOR_PROP_TAG, validBean.getNewValidatorClass());

	configUtil.writeProperties(propsBean);

	validBean.setStatus(ValidatorBean.STATUS_UPDATED);
	validBean.setStatusString("Updated validator to \"" +
		validBean.getNewValidatorClass() + "\".");

	processView(validBean, configUtil);
    }

    private static void processDefaultAction(ValidatorBean validBean,
	    ConfigUtil configUtil)
    throws Throwable {

	validBean.setStatus(0);
	validBean.setStatusString(ValidatorBean.STATUSMSG_NONE);
	processView(validBean, configUtil);
    }

    private void processDeploy(HttpServletRequest request,
	    ValidatorBean validBean, ConfigUtil configUtil)
    throws Throwable {

	// On any result other than 3, the deployer's own status text is shown.
	int deployStatus = javaDeployer.deploy(request);

	// 3 means the uploaded Java file was compiled
	if (deployStatus != 3) {
	    validBean.setStatus(1);
	    validBean.setStatusString(javaDeployer.getStatusString());
	    return;
	}

	// Two lookups: the file field gives the uploaded file's name, and that name is the parameter
	// key holding the class name.
	String javaFile = javaDeployer.getParameter(VALIDATOR_FILE);
	String javaClass = javaDeployer.getParameter(javaFile);

	if ((javaFile == null) || (javaClass == null)) {
	    validBean.setStatus(1);
	    validBean.setStatusString(javaDeployer.getStatusString());
	    return;
	}

	validBean.setNewValidatorClass(javaClass);

	validBean.setStatus(ValidatorBean.STATUS_DEPLOYED);
	validBean.setStatusString("Deployed Java file: " +
		javaFile + ". Press the " +
		ValidatorBean.ACTION_UPDATE + " button to set the validator.");
    }

    /**
     * Only asks for confirmation; nothing is stored until Confirm Update.
     */
    private static void processUpdate(ValidatorBean validBean,
	    ConfigUtil configUtil)
    throws Throwable {

	validBean.setStatus(ValidatorBean.STATUS_CONFIRMING_UPDATE);
	validBean.setStatusString("Are you sure you want to update the validator?");
    }


    /**
     * Applies the same exactly-one-record rule as processConfirmUpdate. On success it leaves the
     * status alone and refreshes only the class names.
     */
    private static void processView(ValidatorBean validBean,
	    ConfigUtil configUtil) throws Throwable {

	ConfigUtil.PropertiesBean[] propsBeans = 
	    configUtil.getPropertiesBeans(BASKETSERVER_NAME,
		    BASKETSERVER_NAME_USERID);

	if ((propsBeans == null) || (propsBeans.length == 0)) {
	    System.out.println(propsBeans);
	    validBean.setStatus(1);
	    validBean.setStatusString("No BasketServer properties in database");
	    return;
	}

	if (propsBeans.length > 1) {
	    validBean.setStatus(1);
	    validBean.setStatusString("Multiple BasketServer properties in " +
	    "database (" +
		    propsBeans.length + ")");
	    return;
	}

	validBean.setOldValidatorClass(propsBeans[0].getProperties().getProperty(VALIDATOR_PROP_TAG));
	validBean.setNewValidatorClass(null);
    }

    private static ValidatorBean getValidatorBean(HttpSession httpSession) {
	Object bean = httpSession.getAttribute(ATTR_VALIDBEAN);

	ValidatorBean vb;

	// Any missing or non-ValidatorBean session value is replaced by a new bean, which is stored
	// for later requests.
	if (bean instanceof ValidatorBean) {
	    vb = (ValidatorBean) bean;
	} else {
	    vb = new ValidatorBean();
	    httpSession.setAttribute(ATTR_VALIDBEAN, vb);
	}

	return(vb);
    }

}
