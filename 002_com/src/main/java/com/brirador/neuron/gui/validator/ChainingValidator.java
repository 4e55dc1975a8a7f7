package com.brirador.neuron.gui.validator;

import com.brirador.base.Basket;
import com.brirador.base.OrderData;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.main.PTSManager;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.neuron.client.Attribute;
import com.brirador.neuron.dest.DestinationUtil;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.aldavio.fixatdl.utils.BrokerAlgoDetail;
import com.aldavio.fixatdl.utils.BrokerAlgoProfileManager;
import com.aldavio.fixatdl.utils.IBrokerAlgoProfileManager;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This class acts as a composite of a default validator and all validators
 * available in the system.
 */
class ChainingValidator extends DefaultConfirmValidation {
    //for logging
    private static final String CLASS_NAME = ChainingValidator.class.getSimpleName();
    /**
     * Logged once in each constructor call so the log shows which build of this validator is
     * running.
     */
    private static final String VERSION = "2.4_07/08/2015";

    //list of validators to be added to the default validator
    private final Collection<ConfirmValidation> validatorList;

    //UDF position used with replace order to show that the Quantity field is to be disabled by the
    //Replace Order dialog.
    private final int DISABLE_QUANTITY_EDITING_ON_REPLACE_UDF = -891;

    //Expected UDF field to be used to attach algo name to zorders.
    private final int ATDL_ALGO_NAME_UDF = -203;

    public ChainingValidator(Collection<ConfirmValidation> validatorList) {
        Log.notice(CLASS_NAME, "Constructor", "VERSION : " + VERSION);
        // The collection is kept by reference, not copied, so changes the caller makes to it later
        // change which validators run. A null collection is accepted and read as empty.
        this.validatorList = validatorList;
    }

    //Performs validation of a Single ZOrder.
    @Override
    public boolean confirmSingleOrder(final Component pComponent, final ZOrder order, final Basket basket, final String destinationName) {

        boolean isConfirmed = true;

        //Note that we could be dealing with an Algo in which case we would like to get the "actual" destination type
        ValidatorBean bean = getValidatorBean(destinationName, order);

        // The default dialog runs only when both factory flags are set. With either flag off,
        // isConfirmed stays true and the chained validators still run.
        if (ConfirmValidationFactory.isValidatorChaining() && ConfirmValidationFactory.isAddDefaultConfirmValidation()) {
            if (shouldValidateOrder(bean.destType, destinationName)) {
                isConfirmed = showSingleOrderConfirmation(pComponent, order, basket, destinationName);
            }
        }

        if (isConfirmed) {
            final Collection<ConfirmValidation> validatorList = getValidatorList();
            for (ConfirmValidation validator : validatorList) {
                // Validators run in collection order, and the first rejection returns false
                // without calling the rest. A validator runs only when both its own destination
                // filter and the algo annotation allow it.
                if (validator.shouldValidateOrder(bean.destType, destinationName) && bean.callValFromAlgo) {
                    if (!validator.confirmSingleOrder(pComponent, order, basket, destinationName)) {
                        return false;
                    }
                }
            }
        }

        return isConfirmed;
    }

    //Async version of confirmSingleOrder.
    @Override
    public void confirmSingleOrder(final Component pComponent, final ZOrder order, final Basket basket, final String destinationName, final ConfirmValidationListener listener) {

        boolean isConfirmed = true;

        //Note that we could be dealing with an Algo in which case we would like to get the "actual" destination type
        final ValidatorBean bean = getValidatorBean(destinationName, order);
        if (ConfirmValidationFactory.isValidatorChaining() && ConfirmValidationFactory.isAddDefaultConfirmValidation()) {
            if (shouldValidateOrder(bean.destType, destinationName)) {
                isConfirmed = showSingleOrderConfirmation(pComponent, order, basket, destinationName);
            }
        }

        if (isConfirmed) {
            final Collection<ConfirmValidation> validatorList = getValidatorList();
            // Each validator gets the handler's listener rather than the caller's, so the caller
            // hears only the final result.
            AsyncChainingValidationHandler asyncHandler = new AsyncChainingValidationHandler(listener, validatorList) {
                @Override
                void applyValidator(ConfirmValidation nextValidator, ConfirmValidationListener listener) {

                    if (nextValidator.shouldValidateOrder(bean.destType, destinationName) && bean.callValFromAlgo) {
                        nextValidator.confirmSingleOrder(pComponent, order, basket, destinationName, listener);
                    } else {
                        // A skipped validator still reports success, so it counts as passed and
                        // the handler can go on to the next one.
                        listener.confirmationSuccessful();
                    }
                }

                @Override
                void onValidationComplete(ConfirmValidationListener listener) {
                    // Reached only when the handler finishes the list. The caller's listener hears
                    // of success from here, not from any single validator.
                    listener.confirmationSuccessful();
                }
            };

            asyncHandler.startValidation();
        } else if (listener != null) {
            // A declined default confirmation means no chained validator is called. With a null
            // listener the failure goes unreported.
            listener.confirmationFailed();
        }

    }

    @Override
    public void confirmZorders(Component pComponent, Map<Basket, List<ZOrder>> BasketToZorders, String destinationName, ConfirmationOption confirmOption, final ConfirmValidationListener listener) {
        boolean isConfirmed = true;

        String zordDestName = null;
        ZOrder zorder = null;

        if (BasketToZorders != null) {
            // The destination comes from the first order of the first non-empty list the map
            // yields. With several baskets, the map's iteration order picks which one. If every
            // list is null or empty, the name stays null and the type resolves to null.
            for (Map.Entry<Basket, List<ZOrder>> bsktsToZOrders : BasketToZorders.entrySet()) {
                List<ZOrder> zords = bsktsToZOrders.getValue();
                if (zords != null && zords.size() >= 1) {
                    //getting destination Name to be used to get validatorBean
                    zorder = zords.get(0);
                    zordDestName = zorder.getDestinationName();
                    break;
                }
            }
        } else {
            // Without a map there is no order, so no ATDL algo name is read and only the name
            // passed in decides the type.
            Log.notice(CLASS_NAME, "confirmZorders", "No order(s) found. Using the destinationName instead.");
            zordDestName = destinationName;
        }
        //Note that we could be dealing with an Algo in which case we would like to get the "actual" destination type
        final ValidatorBean bean = getValidatorBean(zordDestName, zorder);
        if (ConfirmValidationFactory.isValidatorChaining() && ConfirmValidationFactory.isAddDefaultConfirmValidation()) {
            // The bean is built from the first order's destination, but the filter here and in the
            // chain is given the destinationName argument.
            if (shouldValidateOrder(bean.destType, destinationName)) {
                isConfirmed = showOrdersConfirmation(pComponent, BasketToZorders, destinationName, confirmOption);
            }
        }


        if (isConfirmed) {
            final Collection<ConfirmValidation> validatorList = getValidatorList();
            //async is used here to determine when the last component has applied its validation.
            AsyncChainingValidationHandler asyncHandler = new AsyncChainingValidationHandler(listener, validatorList) {

                @Override
                void applyValidator(ConfirmValidation nextValidator, ConfirmValidationListener listener) {
                    if (nextValidator.shouldValidateOrder(bean.destType, destinationName) && bean.callValFromAlgo) {
                        nextValidator.confirmZorders(pComponent, BasketToZorders, destinationName, confirmOption, listener);
                    } else {
                        listener.confirmationSuccessful();
                    }
                }

                @Override
                void onValidationComplete(ConfirmValidationListener listener) {
                    listener.confirmationSuccessful();
                }
            };

            asyncHandler.startValidation();
        } else if (listener != null) {
            listener.confirmationFailed();
        }
    }

    @Override
    public boolean confirmWave(Component pComponent, List<Wave> waves, OrderData orderData) {

        boolean isConfirmed = true;
        // The destination, type and annotation flag are all resolved from the first wave before
        // any dialog is shown.
        ValidatorBean bean = getValidatorBean(waves, orderData);

        if (ConfirmValidationFactory.isValidatorChaining() && ConfirmValidationFactory.isAddDefaultConfirmValidation()) {
            // Wave paths filter on the destination resolved from the first listing, not on a name
            // from the caller.
            if (shouldValidateOrder(bean.destType, bean.destinationName)) {
                isConfirmed = showWaveConfirmation(pComponent, waves, orderData, getDefaultConfirmationOption());
            }
        }

        if (isConfirmed) {
            Collection<ConfirmValidation> validatorList = getValidatorList();
            for (ConfirmValidation validator : validatorList) {
                if (validator.shouldValidateOrder(bean.destType, bean.destinationName) && bean.callValFromAlgo) {
                    if (!validator.confirmWave(pComponent, waves, orderData)) {
                        return false;
                    }
                }
            }
        }

        return isConfirmed;
    }

    @Override
    public void confirmWave(Component pComponent, List<Wave> waves, OrderData orderData, final ConfirmValidationListener listener) {
        boolean isConfirmed = true;
        final ValidatorBean bean = getValidatorBean(waves, orderData);

        if (ConfirmValidationFactory.isValidatorChaining() && ConfirmValidationFactory.isAddDefaultConfirmValidation()) {
            if (shouldValidateOrder(bean.destType, bean.destinationName)) {
                isConfirmed = showWaveConfirmation(pComponent, waves, orderData, getDefaultConfirmationOption());
            }
        }

        if (isConfirmed) {
            final Collection<ConfirmValidation> validatorList = getValidatorList();

            //async is used here to determine when the last component has applied its validation.
            AsyncChainingValidationHandler asyncHandler = new AsyncChainingValidationHandler(listener, validatorList) {

                @Override
                void applyValidator(ConfirmValidation nextValidator, ConfirmValidationListener listener) {
                    if (nextValidator.shouldValidateOrder(bean.destType, bean.destinationName) && bean.callValFromAlgo) {
                        nextValidator.confirmWave(pComponent, waves, orderData, listener);
                    } else {
                        listener.confirmationSuccessful();
                    }
                }

                @Override
                void onValidationComplete(ConfirmValidationListener listener) {
                    listener.confirmationSuccessful();
                }
            };

            asyncHandler.startValidation();
        } else if (listener != null) {
            listener.confirmationFailed();
        }

    }


    @Override
    public void confirmWave(Component pComponent, List<Wave> waves, OrderData orderData, ConfirmationOption confirmationOption, final ConfirmValidationListener listener) {
        boolean isConfirmed = true;
        final ValidatorBean bean = getValidatorBean(waves, orderData);

        if (ConfirmValidationFactory.isValidatorChaining() && ConfirmValidationFactory.isAddDefaultConfirmValidation()) {
            if (shouldValidateOrder(bean.destType, bean.destinationName)) {
                isConfirmed = showWaveConfirmation(pComponent, waves, orderData, confirmationOption);
            }
        }

        if (isConfirmed) {
            final Collection<ConfirmValidation> validatorList = getValidatorList();

            //async is used here to determine when the last component has applied its validation.
            AsyncChainingValidationHandler asyncHandler = new AsyncChainingValidationHandler(listener, validatorList) {

                @Override
                void applyValidator(ConfirmValidation nextValidator, ConfirmValidationListener listener) {
                    if (nextValidator.shouldValidateOrder(bean.destType, bean.destinationName) && bean.callValFromAlgo) {
                        nextValidator.confirmWave(pComponent, waves, orderData, confirmationOption, listener);
                    } else {
                        listener.confirmationSuccessful();
                    }
                }

                @Override
                void onValidationComplete(ConfirmValidationListener listener) {
                    listener.confirmationSuccessful();
                }
            };

            asyncHandler.startValidation();
        } else if (listener != null) {
            listener.confirmationFailed();
        }

    }

    @Override
    public boolean previewWave(Component pComponent, List<Wave> waves, OrderData orderData) {


        boolean isConfirmed = true;
        ValidatorBean bean = getValidatorBean(waves, orderData);

        if (ConfirmValidationFactory.isValidatorChaining() && ConfirmValidationFactory.isAddDefaultConfirmValidation()) {
            // The preview dialog is shown for every destination. The wave confirmation follows
            // only if the preview is accepted and the destination passes the filter.
            isConfirmed = showPreviewConfirmation(pComponent, waves, orderData);
            if (isConfirmed && shouldValidateOrder(bean.destType, bean.destinationName)) {
                isConfirmed = showWaveConfirmation(pComponent, waves, orderData, getDefaultConfirmationOption());
            }
        }

        if (isConfirmed) {
            Collection<ConfirmValidation> validatorList = getValidatorList();
            for (ConfirmValidation validator : validatorList) {
                if (validator.shouldValidateOrder(bean.destType, bean.destinationName) && bean.callValFromAlgo) {
                    if (!validator.previewWave(pComponent, waves, orderData)) {
                        return false;
                    }
                }
            }
        }

        return isConfirmed;
    }

    @Override
    public void previewWave(Component pComponent, List<Wave> waves, OrderData orderData, final ConfirmValidationListener listener) {
        boolean isConfirmed = true;
        final ValidatorBean bean = getValidatorBean(waves, orderData);

        if (ConfirmValidationFactory.isValidatorChaining() && ConfirmValidationFactory.isAddDefaultConfirmValidation()) {
            // Same order as the blocking preview: first the preview, then the wave confirmation,
            // then the chain.
            isConfirmed = showPreviewConfirmation(pComponent, waves, orderData);
            if (isConfirmed && shouldValidateOrder(bean.destType, bean.destinationName)) {
                isConfirmed = showWaveConfirmation(pComponent, waves, orderData, getDefaultConfirmationOption());
            }
        }

        if (isConfirmed) {
            final Collection<ConfirmValidation> validatorList = getValidatorList();
            AsyncChainingValidationHandler asyncHandler = new AsyncChainingValidationHandler(listener, validatorList) {
                @Override
                void applyValidator(final ConfirmValidation nextValidator, final ConfirmValidationListener listener) {
                    if (nextValidator.shouldValidateOrder(bean.destType, bean.destinationName) && bean.callValFromAlgo) {
                        nextValidator.previewWave(pComponent, waves, orderData, listener);
                    } else {
                        listener.confirmationSuccessful();
                    }
                }

                @Override
                void onValidationComplete(final ConfirmValidationListener listener) {
                    listener.confirmationSuccessful();
                }
            };

            asyncHandler.startValidation();
        } else if (listener != null) {
            listener.confirmationFailed();
        }
    }

    @Override
    public boolean confirmReplace(Component pComponent, ReplaceData rData, Ticket... tickets) {
        boolean isConfirmed = true;
        // Replaces build no bean, so the default dialog and every chained validator run whatever
        // the destination or algo annotation.
        if (ConfirmValidationFactory.isValidatorChaining() && ConfirmValidationFactory.isAddDefaultConfirmValidation()) {
            isConfirmed = showReplaceConfirmation(pComponent, rData, tickets);
        }

        if (isConfirmed) {
            //No destination filtering is performed for replaces.
            Collection<ConfirmValidation> validatorList = getValidatorList();
            for (ConfirmValidation validator : validatorList) {
                if (!validator.confirmReplace(pComponent, rData, tickets)) {
                    return false;
                }
            }
        }

        return isConfirmed;
    }

    @Override
    public void confirmReplace(Component pComponent, ReplaceData rData, final ConfirmValidationListener listener, final Ticket... tickets) {
        boolean isConfirmed = true;

        if (ConfirmValidationFactory.isValidatorChaining() && ConfirmValidationFactory.isAddDefaultConfirmValidation()) {
            isConfirmed = showReplaceConfirmation(pComponent, rData, tickets);
        }

        if (isConfirmed) {

            Collection<ConfirmValidation> validatorList = getValidatorList();
            AsyncChainingValidationHandler asyncHandler = new AsyncChainingValidationHandler(listener, validatorList) {

                @Override
                void applyValidator(ConfirmValidation nextValidator, ConfirmValidationListener listener) {
                    // Every validator is called for replaces. There is no skip branch here, unlike
                    // the order and wave paths.
                    nextValidator.confirmReplace(pComponent, rData, listener, tickets);
                }

                @Override
                void onValidationComplete(ConfirmValidationListener listener) {
                    listener.confirmationSuccessful();
                }
            };

            asyncHandler.startValidation();
        } else if (listener != null) {
            listener.confirmationFailed();
        }
    }

    @Override
    public void confirmReplace(Component pComponent, ReplaceData rData, final ConfirmValidationListener listener, final ConfirmationOption confirmationOption, final Ticket... tickets) {
        boolean isConfirmed = true;

        if (ConfirmValidationFactory.isValidatorChaining() && ConfirmValidationFactory.isAddDefaultConfirmValidation()) {
            isConfirmed = showReplaceConfirmation(pComponent, rData, confirmationOption, tickets);
        }

        if (isConfirmed) {

            Collection<ConfirmValidation> validatorList = getValidatorList();
            AsyncChainingValidationHandler asyncHandler = new AsyncChainingValidationHandler(listener, validatorList) {

                @Override
                void applyValidator(ConfirmValidation nextValidator, ConfirmValidationListener listener) {
                    // A client validator built against the interface before this five-argument
                    // confirmReplace existed throws AbstractMethodError when it is called here.
                    // The error is logged, shown to the user and reported as a failed
                    // confirmation, so it does not escape from the handler.
                    try {
                        nextValidator.confirmReplace(pComponent, rData, listener, confirmationOption, tickets);
                    } catch (AbstractMethodError ex) {
                        String message = String.format("The replace method has not been implemented by the client side validator %s", nextValidator.getClass().getName());

                        Log.error(CLASS_NAME, "confirmReplace", message, ex);
                        ErrorMessages.showError(message);
                        listener.confirmationFailed();
                    }
                }

                @Override
                void onValidationComplete(ConfirmValidationListener listener) {
                    listener.confirmationSuccessful();
                }
            };

            asyncHandler.startValidation();
        } else if (listener != null) {
            listener.confirmationFailed();
        }
    }

    @Override
    public boolean confirmBasketReplace(Component pComponent, ReplaceData replaceData, Map<Basket, List<String>> basketMap) {
        boolean isConfirmed = true;

        Ticket[] tickets;
        // The open tickets become the array passed to the default dialog and to every chained
        // validator.
        List<Ticket> ticketList = getBasketsOpenOrders(basketMap);
        tickets = ticketList.toArray(new Ticket[0]);
        //checking for ultimate cancels. i.e. the last/only open Ticket is being replaced
        //AND there are completed orders. In this case the Quantity field of the replace
        //dialog should be disabled to prevent the QTY from being modified.
        if (tickets.length == 1) {
            // Completed tickets are gathered across all waves of each basket, filtered by that
            // basket's symbols. One completed ticket is enough to lock the quantity.
            List<Ticket> completedTicketList = getBasketsCompletedOrders(basketMap);
            if (completedTicketList.size() > 0) {
                // The flag is written into replaceData itself, so the default dialog and every
                // chained validator see it while they run.
                setReplaceDataDisableQuantityEditingUDF(replaceData);
            }
        }

        if (ConfirmValidationFactory.isValidatorChaining() && ConfirmValidationFactory.isAddDefaultConfirmValidation()) {
            isConfirmed = showReplaceConfirmation(pComponent, replaceData, tickets);
        }

        if (isConfirmed) {
            Collection<ConfirmValidation> validatorList = getValidatorList();
            for (ConfirmValidation validator : validatorList) {
                if (!validator.confirmReplace(pComponent, replaceData, tickets)) {
                    isConfirmed = false;
                    break;
                }
            }
        }

        //removing the UDF that tells the replace dialog to lock down the Quantity field
        //so that it can be used by subsequent calls to the ConfirmValidation stack.
        removeReplaceDataDisableQuantityEditingUDF(replaceData);

        return isConfirmed;
    }

    @Override
    public void confirmBasketReplace(Component pComponent, ReplaceData replaceData, final ConfirmValidationListener listener, Map<Basket, List<String>> basketMap) {
        Ticket[] tickets;
        List<Ticket> ticketList = getBasketsOpenOrders(basketMap);
        tickets = ticketList.toArray(new Ticket[0]);
        //checking for ultimate cancels. i.e. the last/only open Ticket is being replaced
        //AND there are completed orders. In this case the Quantity field of the replace
        //dialog should be disabled to prevent the QTY from being modified.
        if (tickets.length == 1) {
            List<Ticket> completedTicketList = getBasketsCompletedOrders(basketMap);
            if (completedTicketList.size() > 0) {
                setReplaceDataDisableQuantityEditingUDF(replaceData);
            }
        }

        boolean isConfirmed = true;
        if (ConfirmValidationFactory.isValidatorChaining() && ConfirmValidationFactory.isAddDefaultConfirmValidation()) {
            isConfirmed = showReplaceConfirmation(pComponent, replaceData, tickets);
        }

        if (isConfirmed) {
            Collection<ConfirmValidation> validatorList = getValidatorList();
            AsyncChainingValidationHandler asyncHandler = new AsyncChainingValidationHandler(listener, validatorList) {

                @Override
                void applyValidator(ConfirmValidation nextValidator, ConfirmValidationListener listener) {
                    nextValidator.confirmReplace(pComponent, replaceData, listener, tickets);
                }

                @Override
                void onValidationComplete(ConfirmValidationListener listener) {
                    //removing the UDF that tells the replace dialog to lock down the Quantity field
                    //so that it can be used by subsequent calls to the ConfirmValidation stack.
                    removeReplaceDataDisableQuantityEditingUDF(replaceData);

                    listener.confirmationSuccessful();
                }

                @Override
                public void confirmationFailed() {
                    removeReplaceDataDisableQuantityEditingUDF(replaceData);
                    super.confirmationFailed();
                }
            };

            asyncHandler.startValidation();
        } else {
            removeReplaceDataDisableQuantityEditingUDF(replaceData);
            if (listener != null) {
                listener.confirmationFailed();
            }
        }

    }

    @Override
    public boolean confirmWaveReplace(Component component, ReplaceData replaceData, Map<Wave, List<String>> waveMap) {
        Ticket[] tickets;
        List<Ticket> ticketList = getWavesOpenOrders(waveMap);
        tickets = ticketList.toArray(new Ticket[0]);
        //checking for ultimate cancels. i.e. the last/only open Ticket is being replaced
        //AND there are completed orders. In this case the Quantity field of the replace
        //dialog should be disabled to prevent the QTY from being modified.
        if (tickets.length == 1) {
            // Each wave's symbol list filters that wave's completed tickets. A null or empty list
            // counts every completed ticket in the wave.
            List<Ticket> completedTicketList = getWavesCompletedOrders(waveMap);
            if (completedTicketList.size() > 0) {
                setReplaceDataDisableQuantityEditingUDF(replaceData);
            }
        }

        boolean isConfirmed = true;
        if (ConfirmValidationFactory.isValidatorChaining() && ConfirmValidationFactory.isAddDefaultConfirmValidation()) {
            isConfirmed = showReplaceConfirmation(component, replaceData, tickets);
        }

        if (isConfirmed) {
            Collection<ConfirmValidation> validatorList = getValidatorList();
            for (ConfirmValidation validator : validatorList) {
                if (!validator.confirmReplace(component, replaceData, tickets)) {
                    isConfirmed = false;
                    break;
                }
            }
        }

        //removing the UDF that tells the replace dialog to lock down the Quantity field
        //so that it can be used by subsequent calls to the ConfirmValidation stack.
        removeReplaceDataDisableQuantityEditingUDF(replaceData);

        return isConfirmed;
    }

    @Override
    public void confirmWaveReplace(Component component, ReplaceData replaceData, ConfirmValidationListener listener, Map<Wave, List<String>> waveMap) {
        Ticket[] tickets;
        List<Ticket> ticketList = getWavesOpenOrders(waveMap);
        tickets = ticketList.toArray(new Ticket[0]);
        //checking for ultimate cancels. i.e. the last/only open Ticket is being replaced
        //AND there are completed orders. In this case the Quantity field of the replace
        //dialog should be disabled to prevent the QTY from being modified.
        if (tickets.length == 1) {
            List<Ticket> completedTicketList = getWavesCompletedOrders(waveMap);
            if (completedTicketList.size() > 0) {
                setReplaceDataDisableQuantityEditingUDF(replaceData);
            }
        }

        boolean isConfirmed = true;
        if (ConfirmValidationFactory.isValidatorChaining() && ConfirmValidationFactory.isAddDefaultConfirmValidation()) {
            isConfirmed = showReplaceConfirmation(component, replaceData, tickets);
        }

        if (isConfirmed) {
            Collection<ConfirmValidation> validatorList = getValidatorList();

            AsyncChainingValidationHandler asyncHandler = new AsyncChainingValidationHandler(listener, validatorList) {
                @Override
                void applyValidator(ConfirmValidation nextValidator, ConfirmValidationListener listener) {
                    nextValidator.confirmReplace(component, replaceData, listener, tickets);
                }

                @Override
                void onValidationComplete(ConfirmValidationListener listener) {
                    //removing the UDF that tells the replace dialog to lock down the Quantity field
                    //so that it can be used by subsequent calls to the ConfirmValidation stack.
                    removeReplaceDataDisableQuantityEditingUDF(replaceData);

                    listener.confirmationSuccessful();
                }

                @Override
                public void confirmationFailed() {
                    removeReplaceDataDisableQuantityEditingUDF(replaceData);
                    super.confirmationFailed();
                }
            };

            asyncHandler.startValidation();
        } else {
            removeReplaceDataDisableQuantityEditingUDF(replaceData);
            if (listener != null) {
                listener.confirmationFailed();
            }
        }
    }

    /**
     * @return a handle to the list of validators that this class should wrap.
     */
    private Collection<ConfirmValidation> getValidatorList() {
        /*returning the list passed in during construction or an empty list
         if the list passed in is null.*/
        return validatorList != null ? validatorList : Collections.EMPTY_LIST;
    }

    /**
     * Returns a bean holding the destination name, destination type and if the
     * algo Validator should be called for the passed in zorder. This method
     * considers wrapped algos when resolving the destination type.
     *
     * @param destinationName orders destinationName
     * @param zorder the ZOrder for this bean.
     * @return a ValidatorBean having the order information.
     * @see ValidatorBean
     */
    private ValidatorBean getValidatorBean(String destinationName, ZOrder zorder) {
        ValidatorBean bean = null;

        String atdlAlgoName;
        // Without an order there is no ATDL algo name, so a firm that is an ATDL algo stays
        // ATDL_DEST_ALGO.
        atdlAlgoName = zorder != null ? zorder.getUserDefinedField(ATDL_ALGO_NAME_UDF) : null;

        DestinationType destType = getDestinationType(destinationName, atdlAlgoName);

        boolean callValFrmAlgo = true;
        if (destType != null) {
            // Only the two algo types consult the algo class annotation. Every other type, and
            // null, keeps callValFrmAlgo true.
            if (destType == DestinationType.NON_ATDL_DEST_ALGO || destType == DestinationType.ATDL_DEST_ALGO) {
                callValFrmAlgo = shouldDestAlgoCallValidator(destinationName);
            }
        }

        bean = new ValidatorBean(destType, destinationName, callValFrmAlgo);

        return bean;
    }

    /**
     * Returns a bean holding the destination name, destination type and if the
     * algo Validator should be called for the passed in waves. This method
     * considers wrapped algos when resolving the destination type.
     *
     * @param waves wave list containing the bean.
     * @param orderData source of the destination
     * @return a ValidatorBean having the order information.
     * @see ValidatorBean
     */
    private ValidatorBean getValidatorBean(List<Wave> waves, OrderData orderData) {
        ValidatorBean bean = null;
        //only using the destination of the first symbol/listing of the first wave
        Wave wave = waves.get(0);
        // Precondition: waves is non-empty, the first wave has at least one status symbol, and
        // that element is a WaveSymbolStatus; otherwise this throws. Only this first listing
        // decides the destination for every wave in the list.
        WaveSymbolStatus wss = wave.getStatusSymbols().get(0);

        int listingInfo = wss.getListingInfo();

        String destinationName = orderData.getDestinationName(listingInfo);
        // The option number goes first, which selects the (int, String) overload, not the (String,
        // String) one that takes a destination name and an ATDL algo name.
        DestinationType destType
                = getDestinationType(orderData.getDestinationOption(listingInfo), destinationName);

        boolean callValFrmAlgo = true;
        if (destType != null) {
            // Same rule as for single orders: only algo destinations can turn the chained
            // validators off.
            if (destType == DestinationType.NON_ATDL_DEST_ALGO || destType == DestinationType.ATDL_DEST_ALGO) {
                callValFrmAlgo = shouldDestAlgoCallValidator(destinationName);
            }
        }

        bean = new ValidatorBean(destType, destinationName, callValFrmAlgo);

        return bean;
    }

    /**
     * Returns the destination type based on the destinationName and whether
     * an ATDL algo name is set.
     *
     * @param destinationName name to be resolved to a type
     * @param atdlAlgoName ATDL Algo name if the order had one assigned
     * @return the destination type, or null if it cannot be identified.
     */
    private static DestinationType getDestinationType(String destinationName, String atdlAlgoName) {
        DestinationType destType = null;
        if (StringUtils.isNotBlank(destinationName)) {
            // Firm membership is checked against the remote table's firm list on every call. A
            // firm that is a non-ATDL algo, or no algo at all, becomes SPECIFIC.
            if (Arrays.asList(ZConnection.getInstance().getRemoteTable().getFirms()).contains(destinationName)) {
                //destination is a firm: base the type on
                //whether it is another algo underneath
                destType = getAlgoDestinationType(destinationName);
                // A firm that is an ATDL algo counts as SPECIFIC only when the order carries a
                // non-blank ATDL algo name. Without one it stays ATDL_DEST_ALGO, and the algo's
                // annotation then decides whether chained validators run.
                if (destType == DestinationType.ATDL_DEST_ALGO) {
                    if (StringUtils.isNotBlank(atdlAlgoName)) {
                        //we have an ATDL Strategy
                        destType = DestinationType.SPECIFIC;
                    } else {
                        //ATDL destination algo without an ATDL algo name
                        destType = DestinationType.ATDL_DEST_ALGO;
                    }
                } else {
                    //other firms are treated as specific destinations
                    destType = DestinationType.SPECIFIC;
                }
            } else {
                //destination is known, but not a firm.
                destType = getAlgoDestinationType(destinationName);

                // A name that is neither a firm nor an algo is a PROFILE only if the profile table
                // lists it. Otherwise null is returned, and callers pass that null on to
                // shouldValidateOrder unchanged.
                if (destType == null) {
                    //determine if the selected destination option is an order profile.
                    String[] profiles = ZConnection.getInstance().getProfileTable().getProfileNames();
                    if (Arrays.asList(profiles).contains(destinationName)) {
                        destType = DestinationType.PROFILE;
                    }
                    //otherwise null is returned
                }
            }
        }
        return destType;
    }

    /**
     * Resolves the destination name to a destType based on the passed in
     * destType int and destination name. Mainly used for Waves.
     *
     * @param destinationName destination name
     * @param destinationType destination type represented as an int.
     * @return a DestinationType or null if the type cannot be identified.
     */
    private static DestinationType getDestinationType(int destinationType, String destinationName) {
        DestinationType destType = null;

        // A blank name, or an option of zero or less, gives null without looking at the option.
        if(StringUtils.isNotBlank(destinationName) && destinationType>0 ){
        // Options 1, 2 and 5 map to a fixed type whatever the name. Option 3 resolves the name as
        // a firm, algo or profile with no ATDL algo name, so an ATDL firm stays ATDL_DEST_ALGO
        // rather than SPECIFIC. Option 4 resolves only as an algo and gives null for any other
        // name. Every other value gives null.
        switch (destinationType) {
            case 1:
                destType = DestinationType.PROFILE;
                break;
            case 2:
                destType = DestinationType.SPECIFIC;
                break;
            case 3:
                destType = getDestinationType(destinationName, null);
                break;
            case 4:
                destType = getAlgoDestinationType(destinationName);
                break;
            case 5:
                destType = DestinationType.STRATEGY;
                break;
            default:
                break;
        }
        }
        return destType;
    }

    /**
     * Resolves the passed in Algo destination name to a destination type. At
     * this time Algos include Non ATDL based and ATDL based destinations.
     *
     * @param algoName destination name
     * @return the destination type.
     */
    private static DestinationType getAlgoDestinationType(String algoName) {
        DestinationType destType = null;
        java.util.Map<String, BrokerAlgoDetail> allBrokers = BrokerAlgoProfileManager.getInstance().getAllBrokerProfiles(IBrokerAlgoProfileManager.ATDLContext.NON_INTEGRATED);
        // ATDL broker profiles are checked first, so a name listed there and also among the plain
        // algorithms resolves to ATDL_DEST_ALGO. A null profile map only skips the ATDL check.
        if (allBrokers != null && allBrokers.keySet().contains(algoName)) {
            destType = DestinationType.ATDL_DEST_ALGO;
        } else if (DestinationUtil.getAlgorithmListWithoutSuffix().contains(algoName)) {
            destType = DestinationType.NON_ATDL_DEST_ALGO;
        }
        return destType;
    }

    /**
     * Determines if the clientSideValidator should be called based on the
     * Attribute annotation present on the Class of the algo.
     *
     * @param algoName algo for which the Attribute.invokeClientSideValidator()
     * value will be checked.
     * @return the Attribute.invokeClientSideValidator value if the algo class
     * and annotation exist, true otherwise.
     */
    private static boolean shouldDestAlgoCallValidator(String algoName) {
        // Defaults to true, so a missing algo class, or a class without the Attribute annotation,
        // still runs the chained validators.
        boolean shouldCallValidator = true;

        //checks if the algo name holds the algoClass. Does NOT check if it is
        //an integrated or non integrated algo.
        Class<AbstractAlgorithm> algoClass = PTSManager.getLoadedAlgorithm(algoName, 1, -1);
        if (algoClass != null) {
            Attribute algoAnnotation = algoClass.getAnnotation(Attribute.class);
            if (algoAnnotation != null) {
                shouldCallValidator = algoAnnotation.invokeClientSideValidator();
            }
        } else {
            Log.notice(ConfirmValidation.class.getName(), "shouldDestAlgoCallValidator", "No associated algorithm class found. Cannot check for Attribute." + "Order will be validated.");
        }
        return shouldCallValidator;
    }

    /**
     * Simple bean for using getValidatorBean.
     */
    private class ValidatorBean {

        /**
         * destType is null when the destination cannot be resolved. callValFromAlgo is false only
         * for an algo destination whose Attribute annotation turns the client validator off. That
         * skips every chained validator but never the default confirmation, which checks only the
         * destination type.
         */
        private DestinationType destType;
        private boolean callValFromAlgo;
        private String destinationName;

        public ValidatorBean(DestinationType destType, String destinationName, boolean callValFromAlgo) {
            this.destType = destType;
            this.destinationName = destinationName;
            this.callValFromAlgo = callValFromAlgo;
        }
    }

    /**
     * Returns the completed orders mapped to the corresponding Tickets in the
     * basket.
     *
     * @param basketListMap the map of Baskets to their affected symbol strings.
     * - either the entire basket or just specific symbols present
     * in a basket.
     * @return a list of completed tickets for the sub-set of associated
     * tickets
     */
    private List<Ticket> getBasketsCompletedOrders(Map<Basket, List<String>> basketListMap) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        for (Map.Entry<Basket, List<String>> entry : basketListMap.entrySet()) {
            Basket b = entry.getKey();
            List<String> syms = entry.getValue();
            // Each basket's symbol list filters all of that basket's waves. Tickets from several
            // baskets are appended in map iteration order.
            tickets.addAll(getWavesCompletedOrders(b.getWaves(), syms));
        }

        return tickets;
    }

    /**
     * Returns the completed orders mapped to the corresponding Tickets in the
     * wave map.
     *
     * @param waveListMap the map of Wave to their affected symbol strings. -
     * either the entire wave or just specific symbols present in
     * a wave.
     * @return a list of completed tickets for the sub-set of associated
     * tickets
     */
    private List<Ticket> getWavesCompletedOrders(Map<Wave, List<String>> waveListMap) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        for (Map.Entry<Wave, List<String>> entry : waveListMap.entrySet()) {
            Wave wave = entry.getKey();
            List<String> syms = entry.getValue();
            tickets.addAll(getWaveCompletedOrders(wave, syms));
        }

        return tickets;
    }

    /**
     * Returns the Completed orders mapped to the corresponding Tickets in the
     * waveList.
     *
     * @param waveList list of waves whose Completed orders sub-set should be
     * obtained.
     * @param syms symbols which constrain what Tickets should be included. If
     * non empty only tickets present in waveList AND sym list will be present in
     * the return list.
     * @return a list of completed tickets for the sub-set of associated
     * tickets.
     */
    private List<Ticket> getWavesCompletedOrders(List<Wave> waveList, Collection<String> syms) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        for (Iterator<Wave> i = waveList.iterator(); i.hasNext();) {
            tickets.addAll(getWaveCompletedOrders(i.next(), syms));
        }
        return tickets;
    }

    /**
     * Returns the completed orders mapped to the corresponding Tickets in the
     * wave.
     *
     * @param w wave whose Completed orders should be obtained.
     * @param syms symbols which constrain what Tickets should be included. If
     * non empty only tickets present in w AND sym list will be present in the
     * return list.
     * @return a list of completed tickets for the sub-set of associated
     * tickets.
     */
    private List<Ticket> getWaveCompletedOrders(Wave w, Collection<String> syms) {
        List<Ticket> tickets = new ArrayList<Ticket>();
        for (Iterator<Ticket> ii = w.getTickets().iterator(); ii.hasNext();) {
            Ticket t = ii.next();
            if (t.isCompleted()) {
                // A null symbol collection is treated the same as an empty one, and both keep
                // every completed ticket.
                if (syms == null || syms.size() == 0) {
                    tickets.add(t);
                } else {
                    if (syms.contains(t.getSymbol())) {
                        tickets.add(t);
                    }
                }
            }
        }
        return tickets;
    }

    /**
     * Clears the UDF that tells the replace dialog to disable the quantity
     * field, if it has a value, by setting it to an empty string.
     *
     * @param replaceData the replace data holding the UDF
     */
    private void removeReplaceDataDisableQuantityEditingUDF(ReplaceData replaceData) {

        // A null replaceData is ignored. The UDF is cleared by writing an empty string, and only
        // when it already holds a non-empty value.
        if (replaceData != null) {
            String udfValue = replaceData.getUserDefinedField(DISABLE_QUANTITY_EDITING_ON_REPLACE_UDF);
            if (udfValue != null && !udfValue.isEmpty()) {
                replaceData.setUserDefinedField(DISABLE_QUANTITY_EDITING_ON_REPLACE_UDF, "");
            }
        }
    }

    private void setReplaceDataDisableQuantityEditingUDF(ReplaceData replaceData) {

        if (replaceData != null) {
            // A null replaceData is ignored. The value written here is the only one this class
            // sets. Clearing writes an empty string rather than removing the field.
            replaceData.setUserDefinedField(DISABLE_QUANTITY_EDITING_ON_REPLACE_UDF, "true");
        }
    }
}
