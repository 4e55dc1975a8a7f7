package com.brirador.neuron.gui.validator;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.properties.configuration.ClientPropertyConfigurations;
import com.aldavio.plugin.applicationproperties.ApplicationProperties;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This is to load the validator class that extends the class
 * <code>ConfirmValidation</code>. The class that gets loaded is specified in
 * <code>ApplicationProperties</code>; if it is not specified there, it is loaded
 * with the <strong>{@code ConfigUtil.loadObject}</strong> method. If no class is
 * specified, the default implementation class is used.
 * 
 * If the CONFIRMVALIDATION_NAME contains more than one class name, then they will be chained 
 * and executed one after another. On failing of the validations at any stage will result in
 * an overall failure.
 * @see com.brirador.neuron.gui.validator.ConfirmValidation
 * @see com.brirador.neuron.gui.validator.DefaultConfirmValidation
 * 
 */
public class ConfirmValidationFactory {
	private static final String CLASS_NAME = ConfirmValidationFactory.class.getSimpleName();
	/** The reference to the confirm validation class */
	private static volatile ConfirmValidation confirmValidation = null;
	/** Flag that indicates that the confirm validation class provided is chained in a way that they get executed one after another */
	private static volatile boolean isValidatorChaining = false;
	/** The property type of the class in the <code>ApplicationProperties</code> */
    public final static String CONFIRMVALIDATION_TYPE = "CONFIRMVALIDATION_TYPE";
    /** The property name of the class in the <code>ApplicationProperties</code> */
    public final static String CONFIRMVALIDATION_NAME = "CONFIRMVALIDATION_NAME";
    /** flag to add the default confirm validation class at the beginning of the validation chain */
    private static volatile boolean addDefaultConfirmValidation = PropertyFile.getInstance().getBoolean(ClientPropertyConfigurations.CLIENT_PROPERTY.ADD_DEFAULT_CONFIRM_VALIDATION.getKey(), true);

	/**
	 * @return ConfirmValidation an instance of a class extending the {@code ConfirmValidation}
	 * class
	 */
	public static ConfirmValidation getConfirmValidation() {
		// The instance is built once on the first call and then reused, so later property changes
		// are not picked up.
		if (confirmValidation != null) {
			return confirmValidation;
		}

		// On a normal return, loadValidator assigns a ChainingValidator, so the field is set after
		// this call.
		loadValidator();

		return confirmValidation;
	}
	
	/**
	 * @return Returns true if the confirm validation class provided has been chained, 
	 * otherwise returns false
	 */
	public static boolean isValidatorChaining(){
		return isValidatorChaining;
	}

	private static void loadValidator() {
		final String methodName = "loadValidator";
		String confirmValidationClass = null;
		// Any failure while reading the user id or properties is logged and leaves the class name
		// null, which leads to the default validator.
		try {
			IConfigUtil configUtil = ConfigUtilFactory.getDefaultInstance();
			String userid = ZConnection.getInstance().getUserProfile().getUserId();
			
			// First attempt to load the ConfirmValidation name from ApplicationProperties
			Map<String, Properties> userProperties = ApplicationProperties.getInstance().getEffectiveData(userid);

			// ApplicationProperties take precedence over ConfigUtil. Both the type entry and the
			// name key inside it must be present.
			if (userProperties != null && userProperties.containsKey(CONFIRMVALIDATION_TYPE) 
					&& userProperties.get(CONFIRMVALIDATION_TYPE).containsKey(CONFIRMVALIDATION_NAME)) {
				confirmValidationClass = userProperties.get(CONFIRMVALIDATION_TYPE).getProperty(CONFIRMVALIDATION_NAME);
				Log.notice(CLASS_NAME, methodName, "Found " + confirmValidationClass + " in ApplicationProperties for " + userid + ". Will use it for ConfirmValidation.");
			} else {
				// If not found in ApplicationProperties, then load the default from ConfigUtil
				Log.notice(CLASS_NAME, methodName, CONFIRMVALIDATION_TYPE + " or " + CONFIRMVALIDATION_NAME + " property not found in ApplicationProperties for the user " 
							+ userid + ". Hence defaulting to the one defined in ConfigUtil.");

				// The result is cast to String. A ClassCastException is caught below, and the
				// default validator is then used.
				confirmValidationClass = (String) configUtil.loadObject(userid, CONFIRMVALIDATION_TYPE, CONFIRMVALIDATION_NAME);
			}

		} catch (Exception e) {
			Log.error(CLASS_NAME, methodName, e); 
		}
		
		// Get the chained confirm validation instance
		confirmValidation = loadValidator(confirmValidationClass);
	}
	

	/**
	 * Loads a confirm validation instance based on the comma separated classnames specified
	 * <br>All loaded confirm validation instances are returned inside a <code>ChainingValidator</code>
	 * <br>If none could be loaded, the default class is used
	 * 
	 * @param confirmValidationClass The comma separated confirm validation class names
	 * @return a confirm validation instance
	 */
	private static ConfirmValidation loadValidator(String confirmValidationClass) {
		final String methodName = "loadValidator";
		List<ConfirmValidation> loadedValidators = new LinkedList<ConfirmValidation>(); 
		if (!StringUtils.isNullOrWhitespace(confirmValidationClass)) {
			Log.notice(CLASS_NAME, methodName, "ConfirmValidation class = " + confirmValidationClass);
			
			// Names are trimmed before duplicates are removed, so "A,A" and "A, A" both load A
			// once.
			String [] validatorClassNames = confirmValidationClass.trim().split("\\s*,\\s*");
			// to ensure unique class names, we need to filter any duplicate class names
			Set<String> validatorNamesSet = new LinkedHashSet<String>(Arrays.asList(validatorClassNames));

			for (String validatorClass : validatorNamesSet) {

				ConfirmValidation validator = null;

				// attempt to load the ConfirmValidation instance; failures are logged and skipped
				try {
					// Blank entries, such as the middle one in "A,,B", are skipped.
					if (!StringUtils.isNullOrWhitespace(validatorClass)) {
						validatorClass = validatorClass.trim();
						Log.notice(CLASS_NAME, methodName, "Loading validator = " + validatorClass);
						// Each class needs a public no-argument constructor and must extend
						// ConfirmValidation; otherwise the error is logged and that entry is
						// skipped.
						validator = (ConfirmValidation) Class.forName(validatorClass).newInstance();
						
						loadedValidators.add(validator);
					}
				} catch (Exception e) {
					Log.error(CLASS_NAME, methodName, "ERROR in loading validator " + validatorClass, e);
				}		
			}

			// uh oh, we weren't able to load any ConfirmValidation instance. Default class is used
			if (loadedValidators.isEmpty()) {
				Log.notice(CLASS_NAME, methodName, "No ConfirmValidation instance could be loaded, default class is used.");
				loadedValidators.add(new DefaultConfirmValidation());		
			}
			// all is well, we use the loaded validators
			else{
				
				// This setting defaults to true. The default validator is inserted at index 0 so
				// it runs before the configured ones.
				if(addDefaultConfirmValidation) {
					Log.notice(CLASS_NAME, methodName, "Adding the default confirm validation class to the beginning of the validator chain.");			
					loadedValidators.add(0, new DefaultConfirmValidation());
				}
			}	
		} else { 
			Log.notice(CLASS_NAME, methodName, "No ConfirmValidation class found, default class is used.");
			loadedValidators.add(new DefaultConfirmValidation());
		}

		// indicate whether the loaded validator is a chaining validator (has more than one validator)
		isValidatorChaining = loadedValidators.size() > 1;
		
		// return a chaining validator
		return new ChainingValidator(loadedValidators);
	}
	
	/**
	 * @return the addDefaultConfirmValidation flag indicating whether the default confirm validation is included or not
	 */
	public static boolean isAddDefaultConfirmValidation() {
		return addDefaultConfirmValidation;
	}
}
