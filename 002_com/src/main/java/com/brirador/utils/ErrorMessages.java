package com.brirador.utils;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.gui.MessageDialogs;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Static helpers that show errors as dialogs, or log them when the application runs faceless.
 * Texts and titles come from the "error" resource bundle.
 */
public class ErrorMessages {
    /**
     * Passing null as the replacement array means the text is used with no substitution.
     */
    public static final Object[] NO_REPLACE = null;

    private static ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("error");

    private static final String DEFAULT_TITLE = resourceBundleUtility.getName("default_title");
    private static final String SEE_LOG = resourceBundleUtility.getName("see_log");

    /**
     * Read once when the class loads, so later changes to the property do not affect where errors
     * go.
     */
    private static boolean faceless = PropertyFile.getInstance().isFaceless();

    public static String getMessage(String key) {
        return getMessage(key, NO_REPLACE);
    }

    public static String getMessage(String key, Object[] replacements) {
        return resourceBundleUtility.getMessage(key, replacements);
    }

    public static String getTitle(String key) {
        return resourceBundleUtility.getTitle(key, NO_REPLACE);
    }

    public static String getTitle(String key, Object[] replacements) {
        return resourceBundleUtility.getTitle(key, replacements);
    }

    /**
     * Builds the dialog text. For example, bundle text "Save failed" and a throwable message "disk
     * full" give "Save failed\n\ndisk full". With no bundle text, the throwable's message is used
     * alone, or SEE_LOG when there is no throwable either.
     */
    private static String getMessageFromBundle(String key, Object[] replacements, Throwable t) {
        StringBuffer sb = new StringBuffer();

        String bundleMsg = resourceBundleUtility.getMessage(key, replacements, true);
        if (bundleMsg == null) {
            if (t != null)
                sb.append(t.getMessage());
            else
                sb.append(SEE_LOG);
        } else {
            sb.append(bundleMsg);
            if (t != null)
                sb.append("\n\n").append(t.getMessage());
        }

        return sb.toString();
    }

    public static void showError(Object message, String title) {
        showError(MainPTSFrame.getInstance(), message, title);
    }

    /**
     * In faceless mode the title and message are logged through trace instead of opening a dialog,
     * so message must not be null here.
     */
    public static void showError(Component parentComponent, Object message, String title) {
        if (faceless) {
            trace(title + " " + message.toString());
        } else {
            MessageDialogs.display(parentComponent, message, title, 0);
        }
    }

    public static void showError(Object message) {
        showError(message, DEFAULT_TITLE);
    }

    public static void showError(Throwable t) {
        showError(t, DEFAULT_TITLE);
    }

    /**
     * Only the throwable's message is shown; its type and stack trace are not.
     */
    public static void showError(Throwable t, String title) {
        showError(t.getMessage(), title);
    }

    /**
     * Unlike showError, the list and tree variants always open a dialog, even in faceless mode.
     */
    public static void showErrorList(List errorList, String message, String title) {
        MessageDialogs.displayList(errorList,
                message,
                title,
                0);
    }

    public static void showErrorList(Component parentComponent, List errorList, String message, String title) {
        MessageDialogs.displayList(parentComponent,
                errorList,
                message,
                title,
                0);
    }

    public static void showErrorByKey(String key) {
        showErrorByKey(key, NO_REPLACE, NO_REPLACE);
    }

    public static void showErrorByKey(String key, Object[] msgReplace) {
        showErrorByKey(key, msgReplace, ErrorMessages.NO_REPLACE);
    }

    /**
     * The message comes straight from the bundle, with no throwable text and no SEE_LOG fallback.
     * DEFAULT_TITLE is passed as the fallback title.
     */
    public static void showErrorByKey(String key, Object[] msgReplace, Object[] titleReplace) {
        String message = resourceBundleUtility.getMessage(key, msgReplace);
        String title = resourceBundleUtility.getTitle(key, titleReplace, DEFAULT_TITLE);
        showError(message, title);
    }

    public static void showErrorByKey(String key, Throwable t) {
        showErrorByKey(MainPTSFrame.getInstance(), key, t);
    }

    public static void showErrorByKey(Component parentComponent, String key, Throwable t) {
        showErrorByKey(parentComponent, key, t, NO_REPLACE, NO_REPLACE);
    }

    public static void showErrorByKey(String key, Throwable t, Object[] msgReplace) {
        showErrorByKey(MainPTSFrame.getInstance(), key, t, msgReplace, NO_REPLACE);
    }

    public static void showErrorByKey(Component parentComponent, String key, Throwable t, Object[] msgReplace) {
        showErrorByKey(parentComponent, key, t, msgReplace, NO_REPLACE);
    }

    public static void showErrorByKey(String key, Throwable t, Object[] msgReplace, Object[] titleReplace) {
        showErrorByKey(MainPTSFrame.getInstance(), key, t, msgReplace, titleReplace);
    }

    /**
     * The title is resolved before the message. Both use the same key, with separate replacement
     * arrays.
     */
    public static void showErrorByKey(Component parentComponent, String key, Throwable t, Object[] msgReplace,
                                      Object[] titleReplace) {
        String title = resourceBundleUtility.getTitle(key, titleReplace, DEFAULT_TITLE);
        String message = getMessageFromBundle(key, msgReplace, t);
        showError(parentComponent, message, title);
    }

    public static void showErrorListByKey(List errorList, String key) {
        showErrorListByKey(errorList, key, NO_REPLACE, NO_REPLACE);
    }

    public static void showErrorListByKey(List errorList, String key, Object[] msgReplace) {
        showErrorListByKey(errorList, key, msgReplace, NO_REPLACE);
    }

    public static void showErrorListByKey(List errorList, String key, Object[] msgReplace,
                                          Object[] titleReplace) {
        showErrorListByKey(MainPTSFrame.getInstance(), errorList, key, msgReplace, titleReplace);
    }

    public static void showErrorListByKey(Component parentComponent, List errorList, String key, Object[] msgReplace,
                                          Object[] titleReplace) {
        String message = getMessageFromBundle(key, msgReplace, null);
        String title = resourceBundleUtility.getTitle(key, titleReplace, DEFAULT_TITLE);
        showErrorList(parentComponent,
                errorList,
                message,
                title);
    }

    public static void showErrorTreeByKey(List nodeList, String key) {
        showErrorTreeByKey(nodeList, key, NO_REPLACE, NO_REPLACE);
    }

    public static void showErrorTreeByKey(List nodeList, String key, Object[] msgReplace) {
        showErrorTreeByKey(nodeList, key, new Object[]{msgReplace}, NO_REPLACE);
    }

    /**
     * Builds an unlabelled root node. Null entries are skipped, existing tree nodes are attached
     * as they are, and any other object is wrapped in a new DefaultMutableTreeNode.
     */
    public static void showErrorTreeByKey(List nodeList, String key, Object[] msgReplace,
                                          Object[] titleReplace) {
        String message = resourceBundleUtility.getMessage(key, msgReplace);
        String title = resourceBundleUtility.getTitle(key, titleReplace, DEFAULT_TITLE);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        Iterator iterator = nodeList.listIterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o == null)
                continue;
            // Swing's add detaches a node from its previous parent, so passed-in nodes are moved
            // under this root.
            if (o instanceof MutableTreeNode)
                root.add((MutableTreeNode) o);
            else
                root.add(new DefaultMutableTreeNode(o));
        }
        MessageDialogs.displayTree(root,
                message,
                title,
                0);
    }

    /**
     * Logs under the first stack frame outside this class, so the entry names the real caller.
     */
    private static void trace(String msg) {
        // Get the stack trace.
        int loop = 0;
        StackTraceElement ss = null;
        StackTraceElement[] stack = new Throwable().getStackTrace();


        // Find our caller
        for (loop = 0; loop < stack.length; loop++) {
            ss = stack[loop];
            // This is a substring match, so any class whose name contains "ErrorMessages" is
            // skipped too.
            if (ss.getClassName().indexOf("ErrorMessages") == -1)
                break;

        }

        // loop is the index of the caller's frame. For example, "save<42> (3) " means frame 3 at
        // line 42.
        Log.error(ss.getClassName(),
                ss.getMethodName() + "<" + ss.getLineNumber() + "> (" + loop + ") ", msg);
    }

}
