/*
 * Lazily builds, once per JVM, the validator named by the property file's validator class name and
 * returns that same instance to every caller. A null or blank name, or any exception from loading
 * or instantiating the class, including a cast failure for a class that is not a Validator, falls
 * back to an EmptyValidator.
 */
package com.brirador.basketserver;

import com.brirador.config.validators.EmptyValidator;
import com.brirador.config.validators.Validator;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

/**
 * Provides a validator implementation class. If it can't create the validator
 * it returns just an empty validator.
 *
 * @see EmptyValidator
 */
public class ValidatorProvider
{
	private static ValidatorProvider singleton;

	private Validator validator;

	/**
	 * Constructor.
	 */
	private ValidatorProvider()
	{
		// Read once, on the first getValidator call.
		String validatorClassName = PropertyFile.getInstance().getValidatorClassName();

		Log.info("ValidatorProvider", "<init>", "Validator class name: " + validatorClassName);

		if ((validatorClassName == null) || (validatorClassName.trim().length() == 0))
		{
			validator = new EmptyValidator();
		}
		else
		{
			try
			{
				// Class.newInstance needs an accessible no-argument constructor.
				validator = (Validator)Class.forName(validatorClassName).newInstance();
			}
			catch (Exception e)
			{
				Log.error("ValidatorProvider", "<init>", "Problem creating validator, using EmptyValidator instead.", e);

				validator = new EmptyValidator();
			}
		}
	}

	/**
	 * Synchronized so concurrent first calls create only one provider.
	 */
	public synchronized static Validator getValidator()
	{
		if (singleton == null)
		{
			singleton = new ValidatorProvider();
		}

		return singleton.validator;
	}
}
