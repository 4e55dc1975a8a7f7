/*
 * Accepts an activity message only when its symbol counts as an option. The symbol comes from
 * ActivityMethods.getSymbol and is checked with SecurityMaster.isOption.
 */
package com.brirador.neuron.filter.primaryfilter.activity;

import com.brirador.message.Message;
import com.brirador.neuron.data.ActivityMethods;
import com.brirador.neuron.filter.primaryfilter.IPrimaryFilter;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;
import com.aldavio.utils.AldavioAnnotation;

@AldavioAnnotation(description = "Filters data whose security type is Option.", nameToDisplay = "Options", version = "v1.0_20140124")
public class OptionsFilter implements IPrimaryFilter {

    @Override
    public short getBlotterType() {
        return 13; // activity blotter
    }

    @Override
    public boolean process(Object object) {
        // Starts false, so a null or blank symbol rejects the message without consulting
        // SecurityMaster.
        boolean result = false;
        try {
            Message message = (Message) object;
            String symbol = ActivityMethods.getSymbol(message);
            if (!StringUtils.isNullOrWhitespace(symbol)) {
                result = SecurityMaster.isOption(symbol);
            }
        } catch (Exception ex) {
            // A non-Message argument or a failing lookup is logged here rather than thrown, and
            // the message is rejected with false.
            Log.error(this.getClass().getName(), "process(object)", ex);
        }
        return result;
    }

}
